/*
 * Adapts a single `target` object to many unrelated callback interfaces, with the `kind` number
 * choosing which branch runs when one method (such as onSuccess or onFailure) serves several
 * targets. The constructors fix `target` and `kind`, either from the argument or from
 * initialTarget, and for config-backed instances also register the use-case target class. Nearly
 * every method casts `target` to the one type it needs, so a method called on an instance built
 * around a different target fails with a ClassCastException. The only shared mutable state is
 * `target` itself, and the creation-state methods must run in order: proceed moves PENDING to
 * CREATING and then markCreated moves CREATING to CREATED.
 */
package bridge

import actions.DeferredAction
import atomics.StateRef
import boundary.BoundaryCasts
import callbacks.BufferSubmitCallback
import camera.OperationCanceledException
import camera.SurfaceSession
import camera.UseCase
import camera.UseCaseConfig
import channels.EventSink
import channels.MethodResult
import channels.StreamHandler
import components.Container
import components.Factory
import concurrent.CompleterResolver
import concurrent.FutureCompleter
import config.ConfigBundle
import config.MutableConfig
import continuations.ContinuationBase
import coroutines.ContinuationRef
import credentials.CredentialRequest
import emoji.EmojiWatcher
import emoji.WrappedKeyListener
import emojicore.EmojiRegistry
import encoder.EncoderImpl
import encoder.InputBuffer
import facelog.FaceOptionsBuilder
import facelog.LogEventBuilder
import forwarding.ForwardingSink
import fragments.Coordinator
import futures.CombinedFuture
import futures.FutureListener
import futures.FutureUtils
import holders.MultiHolder
import identity.CallbackStub
import identity.CredentialClient
import listeners.Listener
import logevents.LogEvent
import parcel.ParcelWriter
import pigeon.Replies
import pigeon.Reply
import recording.Recorder
import refs.AtomicRefs
import registrars.Registrar
import remote.ClientCall
import requests.RequestLimits
import requests.RequestOptions
import results.ResultCallback
import scanner.ResultReply
import scanner.ScannerHandler
import stores.EntryStore
import streams.Sink
import streams.Source
import support.Holder
import suspension.SuspendMarker
import targets.TargetConfig
import tasks.SuccessListener
import tasks.TaskHandle
import tasks.TaskSource
import util.Checks
import util.DebugLog
import util.LogTask
import util.ResultUtils
import values.UnitValue
import versions.VersionResolver
import webkit.ProviderFactory
import widgets.TextWidget

import android.content.pm.PackageManager
import android.os.Parcel
import android.os.SystemClock
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log

import com.google.android.gms.internal.mlkit_vision_face_bundled.F7
import com.google.android.gms.internal.mlkit_vision_face_bundled.Q4
import com.google.android.gms.internal.mlkit_vision_face_bundled.R4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.S4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.T4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.U4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.V4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.l5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.m5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.n5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.z7
import com.google.mlkit.common.sdkinternal.MLTaskExecutor

import java.io.IOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Objects
import java.util.UUID
import java.util.concurrent.TimeUnit

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

class ResultDispatcher(
    @JvmField var target: Any?,
    @JvmField var kind: Int
) : ClientCall, io.flutter.view.G_2, Listener, ProviderFactory, FutureListener, Source, CompleterResolver,
    SuccessListener, Factory, com.dexterous.flutterlocalnotifications.h_2, StreamHandler, ResultCallback {

    /**
     * The holder becomes the target under kind 16, which makes onSuccess finish the task of the
     * held TaskSource; `source` is only null-checked and is not stored.
     */
    constructor(source: TaskHandle?, holder: Holder?) : this(holder, 16) {
        Objects.requireNonNull(source)
    }

    /**
     * The target comes from initialTarget, so kind 9 gets a fresh MutableConfig that is registered
     * at once, kind 13 an empty deque, kind 23 an empty list, kind 14 null and any other kind an
     * EntryStore.
     */
    constructor(kind: Int) : this(initialTarget(kind), kind) {
        if (kind == 9) {
            registerTargetClass(target as MutableConfig)
        }
    }

    /**
     * The widget is wrapped in a Holder under kind 28, and apply later reaches the emoji watcher
     * through that holder's delegate.
     */
    constructor(widget: TextWidget?) : this(Holder(widget), 28)

    /**
     * The sequencer argument is not kept; the target becomes an atomic reference starting at
     * PENDING, which is the state proceed expects to find.
     */
    constructor(sequencer: ConcurrentSequencer) : this(null, 0) {
        target = AtomicRefs.of(CreationState.PENDING)
    }

    /**
     * This runs the primary constructor rather than the Int one, so registerTargetClass runs
     * exactly once for the supplied config.
     */
    constructor(config: MutableConfig) : this(config, 9) {
        registerTargetClass(config)
    }

    // Pins the use-case target class and gives the config a unique target name when none is set.
    private fun registerTargetClass(config: MutableConfig) {
        val classOption = TargetConfig.TARGET_CLASS
        val configured = config.retrieve(classOption, null) as Class<*>?
        if (configured != null && configured != UseCase::class.java) {
            // A preset target class is allowed only if it is UseCase itself, while an unset class
            // passes and is then filled in below.
            throw IllegalArgumentException("Invalid target class configuration for $this: $configured")
        }
        config.insert(classOption, UseCase::class.java)
        val nameOption = TargetConfig.TARGET_NAME
        // The name is written only when absent, so a caller-supplied name survives, and calling
        // this again on the same config keeps the first generated name.
        if (config.retrieve(nameOption, null) == null) {
            config.insert(nameOption, UseCase::class.java.canonicalName + "-" + UUID.randomUUID())
        }
    }

    private fun ignoreError(e: Throwable?) {}

    override fun onSuccess(result: Any?) {
        // kinds 2 and 3 reply with null, kind 4 widens an Int result to Long (7 becomes 7L), kind
        // 10 runs the deferred action, kind 16 finishes the held task, kind 21 finalizes the
        // recording, and every other kind treats the result as an encoder InputBuffer.
        when (kind) {
            2 -> {
                Replies.success(null, target as Reply)
                return
            }
            3 -> {
                Replies.success(null, target as Reply)
                return
            }
            4 -> {
                Replies.success((result as Int).toLong(), target as Reply)
                return
            }
            10 -> {
                (target as DeferredAction).run()
                return
            }
            16 -> {
                ((target as Holder).delegate as TaskSource).task.finish()
                return
            }
            21 -> {
                DebugLog.d("Recorder", "Encodings end successfully.")
                val recorder = target as Recorder
                // The recorder's stored finalizeError and finalizeCause are passed back to it, so
                // a successful encode ends with whatever error state the recorder had already
                // recorded.
                recorder.finalizeRecording(recorder.finalizeError, recorder.finalizeCause)
                return
            }
            else -> {
                // The timestamp is set before the termination check, so a buffer that was already
                // submitted or cancelled still gets a new time before this throws.
                val buffer = result as InputBuffer
                val encoder = target as EncoderImpl
                buffer.setPresentationTimeUs(encoder.clock.uptimeUs())
                if (buffer.terminated.get()) {
                    throw IllegalStateException("The buffer is submitted or canceled.")
                }
                buffer.endOfStream = true
                buffer.submit()
                // The buffer's termination future is watched with a BufferSubmitCallback of kind
                // 23 on the encoder's executor, so the follow-up runs on that executor and not on
                // the caller's thread.
                FutureUtils.addCallback(
                    FutureUtils.nonCancellationPropagating(buffer.terminationFuture),
                    BufferSubmitCallback(this, 23),
                    encoder.executor
                )
                return
            }
        }
    }

    /**
     * Sends the credential request to the remote service as one parcel, with a CallbackStub
     * wrapping the task source so the reply can complete that task.
     */
    override fun accept(client: Any?, source: Any?) {
        val taskSource = source as TaskSource
        val request = target as CredentialRequest
        val gmsClient = client as CredentialClient
        val callback = CallbackStub(taskSource, 0)
        val service = gmsClient.getService()
        // The limits are always built from the same fixed values, and the options are always sent
        // with `enabled` false.
        val limits = RequestLimits(-1, -1, 0, true)
        val options = RequestOptions(limits, false)
        options.enabled = false
        val parcel = Parcel.obtain()
        // The receiver reads the parcel in the order it was written, so the interface token,
        // callback binder, request and options must stay in this order.
        parcel.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
        parcel.writeStrongBinder(callback)
        ParcelWriter.write(parcel, request)
        ParcelWriter.write(parcel, options)
        service.transact(9, parcel)
    }

    override fun onFailure(th: Throwable?) {
        // Failures mirror onSuccess kind by kind: kinds 2 and 3 send the error to the reply, and
        // kind 10 ignores it.
        when (kind) {
            2 -> {
                Replies.error(th, target as Reply)
                return
            }
            3 -> {
                Replies.error(th, target as Reply)
                return
            }
            4 -> {
                val reply = target as Reply
                // For kind 4 a cancellation is not reported as an error and is answered as a
                // success with null.
                if (th is OperationCanceledException) {
                    Replies.success(null, reply)
                } else {
                    Replies.error(th, reply)
                }
                return
            }
            10 -> {}
            21 -> {
                val recorder = target as Recorder
                // A failure for kind 21 requires a recording in progress, and a recording already
                // stopped is left alone, so its finalization is not repeated.
                Checks.checkState("In-progress recording shouldn't be null", recorder.inProgressRecording != null)
                if (!recorder.inProgressRecording!!.stopped) {
                    DebugLog.d("Recorder", "Encodings end with error: $th")
                    // The finalize code depends only on whether the recorder still has an active
                    // source: 8 when it has none and 6 when it has one.
                    recorder.finalizeRecording(if (recorder.activeSource == null) 8 else 6, th)
                }
            }
            else -> {
                (target as EncoderImpl).handleEncodeError("Unable to acquire InputBuffer.", 0, th)
                return
            }
        }
    }

    override fun getSupportedFeatures(): Array<String> {
        // Delegates to the wrapped provider factory without changing the result.
        return (target as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResult(result: Any?) {
        // The keys and values views of one map iterate in the same order, so permissions[i] pairs
        // with grantResults[i]; for example {A=true, B=false} gives [A, B] and [GRANTED, DENIED].
        val grants = result as Map<String, Boolean>
        val coordinator = target as Coordinator
        val permissions = grants.keys.toTypedArray()
        val values = ArrayList(grants.values)
        val grantResults = IntArray(values.size)
        for (i in 0 until values.size) {
            grantResults[i] = if (values[i]) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        }
        // Results are matched to requests first in, first out, and one pending launch is consumed
        // even when the map is empty.
        val info = coordinator.pendingLaunches.pollFirst()
        if (info == null) {
            Log.w("FragmentManager", "No permissions were requested for $this")
            return
        }
        val who = info.who
        val fragment = coordinator.store.findByWho(who)
        // When the fragment is no longer in the store, the result is logged and dropped, and the
        // pending launch stays consumed.
        if (fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
            return
        }
        fragment.onRequestPermissionsResult(info.requestCode, permissions, grantResults)
    }

    @Suppress("UNCHECKED_CAST")
    fun addContribution(contribution: Any?) {
        // The target is the list that kind 23 creates, and the null check comes before the add, so
        // the list never takes a null.
        val contributions = target as ArrayList<Any?>
        if (contribution == null) {
            throw NullPointerException("Set contributions cannot be null")
        }
        contributions.add(contribution)
    }

    // Resumes the suspended call recorded in the continuation frame.
    fun proceed(continuation: ContinuationBase?): Any? {
        val frame: ProceedContinuation
        // A set sign bit marks a frame that is being resumed; it is cleared and the frame reused,
        // so a label of Int.MIN_VALUE + 1 becomes 1, while any other continuation gets a new
        // frame.
        if (continuation is ProceedContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label = continuation.label - Int.MIN_VALUE
            frame = continuation
        } else {
            frame = ProceedContinuation(this, continuation)
        }
        val outcome = frame.result
        val label = frame.label
        if (label == 0) {
            ResultUtils.throwOnFailure(outcome)
            throw NullPointerException()
        }
        // Only label 1 continues here, and a stored failure outcome is rethrown before the state
        // is touched.
        if (label != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        ResultUtils.throwOnFailure(outcome)
        // Only the caller that wins the PENDING-to-CREATING swap gets through, so a second call,
        // or a call after creation has started, throws instead of starting creation twice.
        if (!(target as StateRef).compareAndSet(CreationState.PENDING, CreationState.CREATING)) {
            throw NullPointerException()
        }
        return UnitValue.INSTANCE
    }

    fun buildConfig(): UseCaseConfig {
        // Builds the use-case config from the current contents of the target MutableConfig through
        // ConfigBundle.from.
        return UseCaseConfig(ConfigBundle.from(target as MutableConfig))
    }

    override fun getStatics(): StaticsBoundaryInterface {
        // The raw object from the provider factory is passed through BoundaryCasts.cast together
        // with the wanted interface class, and the result is then cast to that interface.
        return BoundaryCasts.cast(
            StaticsBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryCasts.cast(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter
        ) as WebkitToCompatConverterBoundaryInterface
    }

    override fun attachCompleter(completer: FutureCompleter?): Any? {
        val future = target as CombinedFuture
        // A combined future takes exactly one completer, so a second attach fails this state check
        // before overwriting the first.
        Checks.checkState("The result can only set once!", future.completer == null)
        future.completer = completer
        return "ListFuture[$this]"
    }

    override fun create(container: Container?): Any? {
        // Creation is handed to the wrapped registrar together with the given container.
        return (target as Registrar).create(container)
    }

    override fun k() {
        // The session is closed first and its release completer is cleared afterwards.
        val session = target as SurfaceSession
        session.close()
        session.releaseCompleter.set(null)
    }

    override fun l(granted: Boolean) {
        (target as MethodResult).success(granted)
    }

    override fun m() {
        (target as MethodResult).error("permissionRequestInProgress", "Another permission request is already in progress", null)
    }

    fun wrap(listener: KeyListener?): KeyListener? {
        // NumberKeyListener and WrappedKeyListener instances come back unchanged and null stays
        // null, so a listener is never wrapped twice; any other listener gets a new
        // WrappedKeyListener.
        if (listener !is NumberKeyListener) {
            if (listener is WrappedKeyListener) {
                return listener
            }
            if (listener == null) {
                return null
            }
            if (listener is NumberKeyListener) {
                return listener
            }
            return WrappedKeyListener(listener)
        }
        return listener
    }

    override fun onCancel() {
        (target as ScannerHandler).eventSink = null
    }

    fun onPermissionResult(error: String?) {
        // A null error means the permission was granted and answers true, a denial answers false
        // rather than an error, a pending request gives a specific error, and any other string
        // falls through to the generic error.
        val reply = target as ResultReply
        if (error == null) {
            reply.success(true)
            return
        }
        if (error == "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED") {
            reply.success(false)
            return
        }
        if (error == "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING") {
            reply.error(
                "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING",
                "Another request is ongoing and multiple requests cannot be handled at once.",
                null
            )
            return
        }
        reply.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null)
    }

    override fun onListen(sink: EventSink?) {
        (target as ScannerHandler).eventSink = sink
    }

    fun markCreated() {
        val state = target as StateRef
        // The swap to CREATED happens before the check, so calling this without a successful
        // proceed first still leaves the state at CREATED and then throws.
        if (StateRef.VALUE_UPDATER.getAndSet(state, CreationState.CREATED) != CreationState.CREATING) {
            throw NullPointerException()
        }
    }

    fun apply(enabled: Boolean) {
        val watcher = ((target as Holder).delegate as MultiHolder).second as EmojiWatcher
        // Nothing happens when the flag already matches; otherwise the watcher's init callback is
        // taken out of the registry under its write lock whether the watcher is being enabled or
        // disabled.
        if (watcher.enabled != enabled) {
            if (watcher.initCallback != null) {
                val registry = EmojiRegistry.get()
                val callback = watcher.initCallback
                Checks.checkNotNull("initCallback cannot be null", callback)
                val lock = registry.lock
                lock.writeLock().lock()
                try {
                    registry.initCallbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.enabled = enabled
            if (enabled) {
                // Enabling processes the current text right away using the registry's present load
                // state.
                EmojiWatcher.processIfReady(watcher.editText, EmojiRegistry.get().loadState())
            }
        }
    }

    override fun collect(sink: Sink?, continuation: ContinuationRef?): Any? {
        // The downstream sink is wrapped in a ForwardingSink; a suspension is passed back up
        // unchanged and every other completion is reported as Unit.
        val outcome = (target as Source).collect(ForwardingSink(sink, 0), continuation)
        if (outcome === SuspendMarker.COROUTINE_SUSPENDED) {
            return outcome
        }
        return UnitValue.INSTANCE
    }

    fun logFaceDetection(options: F7, eventType: n5_2?, extras: m5_2?) {
        val builder = FaceOptionsBuilder()
        // In each of these four checks, the value 2 selects the ALL or ACCURATE variant and any
        // other value selects the NO or FAST variant.
        if (options.q == 2) {
            builder.classificationMode = R4_2.ALL_CLASSIFICATIONS
        } else {
            builder.classificationMode = R4_2.NO_CLASSIFICATIONS
        }
        if (options.p == 2) {
            builder.landmarkMode = T4_2.ALL_LANDMARKS
        } else {
            builder.landmarkMode = T4_2.NO_LANDMARKS
        }
        if (options.r == 2) {
            builder.contourMode = S4_2.ALL_CONTOURS
        } else {
            builder.contourMode = S4_2.NO_CONTOURS
        }
        if (options.o == 2) {
            builder.performanceMode = U4_2.ACCURATE
        } else {
            builder.performanceMode = U4_2.FAST
        }
        builder.trackingEnabled = options.t
        builder.minFaceSize = options.s
        val faceOptions = V4_2(builder)
        // The create flag is 1 only for the face-detection create event and 0 for every other
        // event type, including null.
        val isCreateEvent = if (eventType == n5_2.OPTIONAL_MODULE_FACE_DETECTION_CREATE) 1 else 0
        val logger = target as z7
        val versionTask = logger.e
        val lastLogTimes = logger.i
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Logs each event type at most once every 30 seconds.
        if (lastLogTimes[eventType] == null ||
            elapsedRealtime - (lastLogTimes[eventType] as Long) > TimeUnit.SECONDS.toMillis(30L)
        ) {
            lastLogTimes.put(eventType, elapsedRealtime)
            val eventBuilder = LogEventBuilder(15, false)
            eventBuilder.libraryType = l5_2.TYPE_THICK
            val optionsHolder = MultiHolder(6, false)
            optionsHolder.first = faceOptions
            optionsHolder.second = extras
            eventBuilder.options = Q4(optionsHolder)
            val event = LogEvent(eventBuilder, isCreateEvent)
            val version: String
            // The version comes from the version task when that task has succeeded, and otherwise
            // VersionResolver resolves it from the library name.
            if (versionTask.succeeded()) {
                version = versionTask.value() as String
            } else {
                val libraryName = logger.g
                version = VersionResolver.INSTANCE.resolve(libraryName)
            }
            // The log event is only built on the calling thread; sending it runs on the ML Kit
            // worker executor.
            MLTaskExecutor.workerThreadExecutor().execute(LogTask(logger, event, eventType, version, 4))
        }
    }

    @Throws(IOException::class)
    fun checkCompleted() {
        // The target is the scope deque that kind 13 creates, and the data counts as complete only
        // when every scope has been popped.
        val scopes = target as ArrayDeque<*>
        if (!scopes.isEmpty()) {
            throw IOException("data item not completed, stackSize: " + scopes.size + " scope: " + currentScope())
        }
    }

    @Throws(IOException::class)
    fun checkScope(expected: Long) {
        // A top scope equal to `expected` passes, and so does any mismatch other than -1 or -2;
        // those two values throw, for example expected 5 with scope -1 throws and expected 5 with
        // scope 3 returns.
        var scope = currentScope()
        if (scope != expected) {
            if (scope != -1L) {
                if (scope != -2L) {
                    return
                }
                scope = -2L
            }
            throw IOException("expected non-string scope or scope $expected but found $scope")
        }
    }

    fun currentScope(): Long {
        val scopes = target as ArrayDeque<*>
        // An empty deque reports scope 0; otherwise peek returns the head of the deque, which is
        // the most recently pushed scope when the deque is used as a stack.
        if (scopes.isEmpty()) {
            return 0L
        }
        return scopes.peek() as Long
    }

    companion object {
        /**
         * Supplies the target only for the Int constructor; the other constructors pass their own
         * target and never reach this.
         */
        private fun initialTarget(kind: Int): Any? {
            return when (kind) {
                9 -> MutableConfig.create()
                13 -> ArrayDeque<Any?>(16)
                14 -> null
                23 -> ArrayList<Any?>(9)
                else -> EntryStore()
            }
        }
    }
}
