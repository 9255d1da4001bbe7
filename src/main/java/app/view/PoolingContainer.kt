package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children

/**
 * Tag key under which each view stores its own listener holder.
 */
private val poolingContainerListenerHolderTag = R.id.pooling_container_listener_holder_tag

/**
 * Tag key for the pooling-container flag. It stores a Boolean that setPoolingContainer writes.
 */
private val poolingContainerFlagTag = R.id.is_pooling_container_tag

/**
 * Returns the associated [PoolingContainerListenerHolder] or creates one if it does not exist yet.
 */
private fun View.getPoolingContainerHolder(): PoolingContainerListenerHolder {
    // The cast below assumes only this file writes this tag key.
    val existingHolder = getTag(poolingContainerListenerHolderTag)
    if (existingHolder != null) {
        return existingHolder as PoolingContainerListenerHolder
    }

    // Created lazily and stored, so later calls return this same holder.
    return PoolingContainerListenerHolder().also { holder ->
        setTag(poolingContainerListenerHolderTag, holder)
    }
}

/**
 * Sets whether this [View] is the root of a pooling container.
 */
fun View.setPoolingContainer(isPoolingContainer: Boolean) {
    setTag(poolingContainerFlagTag, isPoolingContainer)
}

/**
 * Disposes of the listener holder of this [View] and of every view below it in the ViewTree.
 */
internal fun View.disposeViewTree() {
    // allViews includes this view itself. A view without a holder gets one created only to be
    // disposed.
    for (child in this.allViews) {
        child.getPoolingContainerHolder().dispose()
    }
}

/**
 * Disposes of the listener holder of each direct child of this [ViewGroup].
 */
internal fun ViewGroup.disposeChildren() {
    // Only direct children are disposed; deeper descendants keep their holders.
    for (child in this.children) {
        child.getPoolingContainerHolder().dispose()
    }
}
