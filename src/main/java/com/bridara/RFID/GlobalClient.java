/*
 * Holds one process-wide GClient in an enum singleton, created when first requested; enum
 * initialization by the JVM makes that creation thread-safe.
 */
package com.bridara.RFID;

import com.gg.reader.api.dal.GClient;

public class GlobalClient {
    private GlobalClient() {

    }

    public static GClient getClient(){
        return Singleton.INSTANCE.getInstance();
    }

    private enum  Singleton{
        INSTANCE;

        private final GClient client;

        Singleton() {
            this.client = new GClient();
        }

        private GClient getInstance(){
            return client;
        }
    }
}
