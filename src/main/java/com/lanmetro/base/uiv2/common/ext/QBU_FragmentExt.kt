@file:JvmName("QBU_FragmentExtKt")
package com.lanmetro.base.uiv2.common.ext

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBUI_DialogHost
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_SimpleDialogHost
import com.lanmetro.base.uiv2.fragment.manager.QBUI_ManageFragmentHost
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.widget.toolbar.QBUI_ToolbarOwner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** The nearest of this fragment (when [includeSelf]), its parents and its activity that is a [clz]. */
fun <T> Fragment.findImplementOrNull(includeSelf: Boolean, clz: Class<T>): T? {
    var f: Fragment? = if (includeSelf) this else parentFragment
    while (f != null) {
        if (clz.isInstance(f)) return clz.cast(f)
        f = f.parentFragment
    }
    val activity = activity
    return if (clz.isInstance(activity)) clz.cast(activity) else null
}

inline fun <reified T> Fragment.findImplementOrNull(includeSelf: Boolean = true): T? =
    findImplementOrNull(includeSelf, T::class.java)

/** The nearest of [fragment], its parents and its activity that is a [T]. */
inline fun <reified T> findImplementOrNull(fragment: Fragment): T? =
    fragment.findImplementOrNull(true, T::class.java)

fun Fragment.findManageFragmentHost(): QBUI_ManageFragmentHost =
    findImplementOrNull(false, QBUI_ManageFragmentHost::class.java)
        ?: throw IllegalStateException("$this is not inside a QBUI_ManageFragmentHost")

/**
 * The dialog host above this fragment (a dialog looks from its parent up, so that its host is the
 * one it was opened in; a full-screen dialog hands on the host it was opened in); when there is
 * none, one over the children of this page (of a dialog's parent), where the dialogs it opens go.
 */
fun Fragment.findDialogHost(): QBUI_DialogHost {
    val isDialog = this is DialogFragment
    val host = findImplementOrNull(!isDialog, QBUI_DialogHost::class.java)
    if (host is QBU_FullScreenDialogFragment) return host.findDialogHost()
    return host ?: QBU_SimpleDialogHost(if (isDialog) parentFragment ?: this else this)
}

@JvmName("findDialogHostOf")
fun findDialogHost(fragment: Fragment): QBUI_DialogHost = fragment.findDialogHost()

@JvmName("findToolbarOwnerOf")
fun findToolbarOwner(fragment: Fragment): QBUI_ToolbarOwner = fragment.findToolbarOwner()

fun Fragment.findToolbarOwnerOrNull(): QBUI_ToolbarOwner? =
    findImplementOrNull(false, QBUI_ToolbarOwner::class.java)

fun Fragment.findToolbarOwner(): QBUI_ToolbarOwner = findToolbarOwnerOrNull()
    ?: throw IllegalStateException("$this is not inside a QBUI_ToolbarOwner")

/** True when this fragment is shown inside a dialog fragment. */
fun Fragment.isInsideDialog(): Boolean = findImplementOrNull(true, DialogFragment::class.java) != null

/** Shows a dialog of type [T] with this value as its arguments, stored under this value's class name. */
inline fun <reified T : DialogFragment> Parcelable.showDialog(fragmentManager: FragmentManager): T {
    val dialog = T::class.java.getDeclaredConstructor().newInstance()
    dialog.arguments = bundleOf(this::class.java.name to this)
    dialog.show(fragmentManager, T::class.java.simpleName)
    return dialog
}

/**
 * Passes a result that a child posted under [listenResultKey] on to this fragment's parent, under
 * [actionResultKey], and closes the child dialog that sent it.
 */
@JvmOverloads
fun Fragment.listenOnChildResult(
    listenResultKey: String,
    actionResultKey: String,
    childFragmentManager: FragmentManager,
    target: Fragment = this,
): FragmentResultListener = FragmentResultListener { requestKey, bundle ->
    if (requestKey != listenResultKey) return@FragmentResultListener
    childFragmentManager.fragments.lastOrNull { it is DialogFragment }?.let { (it as DialogFragment).dismissAllowingStateLoss() }
    if (target.isAdded) target.parentFragmentManager.setFragmentResult(actionResultKey, bundle)
}

/** Listens on the child manager for an [R] that a child dialog posted under its class name. */
inline fun <reified R : Parcelable> Fragment.listenOnChildResult(crossinline onResult: (R) -> Unit) {
    val key = R::class.java.name
    childFragmentManager.setFragmentResultListener(key, this) { _, bundle ->
        BundleCompat.getParcelable(bundle, key, R::class.java)?.let { onResult(it) }
    }
}

/** Listens on the parent manager for an [R] posted under its class name. */
inline fun <reified R : Parcelable> Fragment.listenOnParentResult(crossinline onResult: (R) -> Unit) {
    val key = R::class.java.name
    parentFragmentManager.setFragmentResultListener(key, this) { _, bundle ->
        BundleCompat.getParcelable(bundle, key, R::class.java)?.let { onResult(it) }
    }
}

/** Collects a flow of events while the view is at least started, handing on each unhandled one. */
fun <T> collectEventOnViewCreated(flow: Flow<Event<T>>, fragment: Fragment, onEvent: (T) -> Unit) {
    fragment.viewLifecycleOwner.lifecycleScope.launch {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect { event -> event.getContentIfNotHandled()?.let(onEvent) }
        }
    }
}

/**
 * Pops every entry of this manager's back stack (at once when [immediate]) and removes the root
 * content page, so that the next [addOrGetRootFragment] makes a fresh one.
 */
fun FragmentManager.popToRootFragment(immediate: Boolean) {
    findFragmentByTag("qbu_content_fragment")?.let { beginTransaction().remove(it).commitNow() }
    if (backStackEntryCount == 0) return
    val first = getBackStackEntryAt(0)
    if (immediate) popBackStackImmediate(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    else popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
}

/**
 * The root page: the one [create] makes, put into a [QBU_ParentFragment.Host] (its parent) that
 * goes into [containerId] under [tag]; or the page of the host already there.
 */
fun FragmentManager.addOrGetRootFragment(containerId: Int, tag: String, create: () -> Fragment?): Fragment? {
    (findFragmentByTag(tag) as? QBU_ParentFragment.Host)?.let { return it.childFragmentManager.findFragmentById(containerId) }
    val fragment = create() ?: return null
    val host = QBU_ParentFragment.Host()
    beginTransaction().replace(containerId, host, tag).commitNow()
    host.childFragmentManager.beginTransaction().replace(containerId, fragment).commitNow()
    return fragment
}

/** Arguments of type [T] stored under its class name. */
inline fun <reified T : Parcelable> Fragment.lazyArgs(): Lazy<T> = lazy {
    val args = arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    BundleCompat.getParcelable(args, T::class.java.name, T::class.java)
        ?: throw IllegalStateException("Fragment $this has no ${T::class.java.name}")
}

inline fun <reified T : Parcelable> Fragment.lazyArgsOrNull(): Lazy<T?> = lazy {
    arguments?.let { BundleCompat.getParcelable(it, T::class.java.name, T::class.java) }
}

/** A property read once from the bundle that [bundle] gives, under [key]; a missing bundle or argument throws. */
class ParcelableLazyArgument<T : Parcelable>(private val key: String, private val bundle: () -> Bundle?) :
    ReadOnlyProperty<Any, T> {
    private var value: T? = null

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T =
        value ?: (bundle()?.getParcelable<Parcelable>(key) as T?
            ?: throw IllegalStateException("No argument under $key")).also { value = it }
}

class ParcelableLazyArgumentNullable<T : Parcelable>(private val key: String, private val bundle: () -> Bundle?) :
    ReadOnlyProperty<Any, T?> {
    /** The argument under the key, or null when the bundle or the argument is missing. */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    val value: T? get() = bundle()?.getParcelable<Parcelable>(key) as T?

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T? = bundle()?.getParcelable<Parcelable>(key) as T?
}

/** A live value computed from the latest values of both sources, once both have one. */
fun <A, B, R> LiveData<A>.combineAndCompute(other: LiveData<B>, compute: (A, B) -> R): MediatorLiveData<R> {
    val result = MediatorLiveData<R>()
    val update = {
        val a = this.value
        val b = other.value
        if (a != null && b != null) result.value = compute(a, b)
    }
    result.addSource(this) { update() }
    result.addSource(other) { update() }
    return result
}

@JvmName("combineAndComputeOf")
fun <A, B, R> combineAndCompute(first: LiveData<A>, second: LiveData<B>, compute: (A, B) -> R): MediatorLiveData<R> =
    first.combineAndCompute(second, compute)

/** Drops the view model of [clz] from this store, clearing it. */
fun ViewModelStore.release(clz: Class<out ViewModel>) {
    keys().filter { clz.isInstance(get(it)) }.forEach { removeKey(this, it) }
}

fun ViewModelStore.release(viewModel: ViewModel) {
    keys().filter { get(it) === viewModel }.forEach { removeKey(this, it) }
}

inline fun <reified T : ViewModel> ViewModelStore.release() = release(T::class.java)

/** Drops this view model from [store], clearing it. */
fun ViewModel.release(store: ViewModelStore) = store.release(this)

private fun removeKey(store: ViewModelStore, key: String) {
    val field = ViewModelStore::class.java.declaredFields.first { Map::class.java.isAssignableFrom(it.type) }
    field.isAccessible = true
    @Suppress("UNCHECKED_CAST")
    val map = field.get(store) as MutableMap<String, ViewModel>
    val vm = map.remove(key) ?: return
    // ViewModel.clear() is internal to lifecycle: put a throw-away store's clear() to work on it.
    ViewModelStore().apply { put(key, vm) }.clear()
}
