/*
 * Store that updates and writes data and exposes its DataStoreApi storage.
 */
package datastore.core;

public interface DataStoreImpl extends DataStoreBase {
    Object updateData(K5.p_2 suspendCallback, B5.c_2 continuation);

    DataStoreApi getStorage();

    Object writeData(K5.q_2 suspendTransform, B5.c_2 continuation);
}
