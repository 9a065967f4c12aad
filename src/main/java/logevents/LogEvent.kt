/*
 * Pairs a log event builder with an Int marker named isCreate.
 */
package logevents

import facelog.LogEventBuilder

class LogEvent(@JvmField val builder: LogEventBuilder, @JvmField val isCreate: Int)
