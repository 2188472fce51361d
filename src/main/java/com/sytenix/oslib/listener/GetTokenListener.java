/*
 * Delivers a fetched TokenInfo on success, or the exception that stopped it.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.TokenInfo;

public interface GetTokenListener {
    void onSuccess(TokenInfo tokenInfo);

    void onError(Exception e);
}
