package datastore.core;

/**
 * Storage contract: versioned, editable, with reads through getDataFlow.
 */
public interface DataStoreApi {
    Object edit(K5.l_2 channelBlock, B5.c_2 continuation);

    Object incrementVersion(B5.c_2 continuation);

    Z5.e_2 getDataFlow();

    Object getVersion(B5.c_2 continuation);

    Object updateData(K5.p_2 suspendCallback, B5.c_2 continuation);
}
