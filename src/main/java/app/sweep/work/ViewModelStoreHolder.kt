/*
 * Holds three untyped slots whose meaning depends on which constructor built the object. These
 * cover a work database with its statements, a view-model store with its factory and extras, a
 * content URI triple, a lifecycle registry with a handler, and a context with a location manager.
 * Each method casts the slots to the types one constructor stored. Calling a method on an object
 * built another way therefore throws `ClassCastException`, or quietly returns null where the slot
 * is null. The companion keeps a single shared instance.
 */
package app.sweep.work

import android.content.ClipDescription
import android.content.Context
import android.location.LocationManager
import android.net.Uri
import android.os.Handler

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.k_2
import androidx.lifecycle.o0_2
import androidx.lifecycle.r0_2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl

import appcompat.DaylightState

import extras.ExtrasSource
import extras.MutableExtrasSource

import inputcontent.ContentInfoProvider

import keys.ViewModelKeys

import statements.SharedStatement

import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.reflect.KClass

/**
 * Holder whose fields take a different role depending on the constructor that built it.
 */
class ViewModelStoreHolder : ContentInfoProvider {
    /**
     * `state` is the only mutable slot, and `postDispatch` replaces it on each call.
     */
    @JvmField
    var state: Any? = null

    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    constructor(owner: LifecycleOwner) {
        // Pairs a registry for `owner` with a handler, which are the two slots `postDispatch`
        // expects.
        primary = LifecycleRegistry(owner)
        secondary = Handler()
    }

    /**
     * The getters below only give meaningful values for the URI constructor. For example, on an
     * object built with the lifecycle owner, `secondary` is a `Handler` and this cast throws.
     */
    override fun getDescription(): ClipDescription? {
        return secondary as ClipDescription?
    }

    override fun getInputContentInfo(): Any? {
        return null
    }

    override fun getContentUri(): Uri? {
        return primary as Uri?
    }

    // Nothing to request.
    override fun requestPermission() {}

    override fun getLinkUri(): Uri? {
        return state as Uri?
    }

    /**
     * Requires the database constructor, where `secondary` is the statement built with argument 2.
     */
    fun delete(id: String?) {
        val database: WorkDatabase = primary as WorkDatabase_Impl
        database.b()
        val statement: SharedStatement = secondary as WorkStatement
        val bound = statement.acquire()
        // A null id is bound as SQL NULL rather than skipped.
        if (id == null) {
            bound.bindNull(1)
        } else {
            bound.bindString(1, id)
        }
        database.c()
        // The `finally` block calls `k()` and returns the acquired statement even when the update
        // throws.
        try {
            bound.executeUpdateDelete()
            database.o()
        } finally {
            database.k()
            statement.release(bound)
        }
    }

    /**
     * Requires the store constructor. A cached model under `key` is reused only if it is an
     * instance of `modelClass`.
     */
    fun getViewModel(modelClass: KClass<*>, key: String): ViewModel {
        val store = primary as ViewModelStore
        val viewModels = store.a
        val viewModel = viewModels[key] as ViewModel?
        if (modelClass.isInstance(viewModel)) {
            return viewModel as ViewModel
        }
        val extras = MutableExtrasSource(state as ExtrasSource)
        (extras.map as LinkedHashMap<Any?, Any?>)[ViewModelKeys.viewModelKey] = key
        val factory = secondary as r0_2
        // Tries the `KClass` overload first. On `AbstractMethodError` it falls back to the `Class`
        // overload with extras, and then to the one without extras.
        val created: ViewModel = try {
            factory.c(modelClass, extras)
        } catch (e: AbstractMethodError) {
            // Older factories only implement the Class based variants.
            try {
                factory.b(modelClass.java, extras)
            } catch (e1: AbstractMethodError) {
                factory.a(modelClass.java)
            }
        }
        // A differently typed model under the same key is replaced, and the replaced one gets
        // `a()` called.
        val previous = viewModels.put(key, created) as ViewModel?
        previous?.a()
        return created
    }

    /**
     * Runs the previously posted runnable at once before posting the new one at the front of the
     * queue.
     */
    fun postDispatch(event: k_2) {
        val last = state as o0_2?
        last?.run()
        val runnable = o0_2(primary as LifecycleRegistry, event)
        state = runnable
        (secondary as Handler).postAtFrontOfQueue(runnable)
    }

    constructor(database: WorkDatabase_Impl) {
        primary = database
        WorkInsertAdapter(database, 4)
        // The statement kept in `secondary` is the one `delete` binds and executes.
        secondary = WorkStatement(database, 2)
        state = WorkStatement(database, 3)
    }

    constructor(store: ViewModelStore, factory: r0_2?, extras: ExtrasSource) {
        primary = store
        secondary = factory
        state = extras
    }

    constructor(contentUri: Uri?, description: ClipDescription?, linkUri: Uri?) {
        primary = contentUri
        secondary = description
        state = linkUri
    }

    constructor(runnable: Runnable?) {
        secondary = CopyOnWriteArrayList<Any>()
        state = HashMap<Any, Any>()
        primary = runnable
    }

    constructor(context: Context?, locationManager: LocationManager?) {
        state = DaylightState()
        primary = context
        secondary = locationManager
    }

    companion object {
        /**
         * A single static slot shared by all callers, which starts out null.
         */
        @JvmField
        var instance: ViewModelStoreHolder? = null
    }
}
