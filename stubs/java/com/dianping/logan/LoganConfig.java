// Stand-in for the Logan logging library's settings (log directory, cache directory, AES key and IV).
package com.dianping.logan;

/**
 * cachePath is kept but never read by this stub's Logan; Logan's size and retention settings are
 * absent.
 */
public class LoganConfig {
    final String cachePath;
    final String path;
    final byte[] encryptKey16;
    final byte[] encryptIV16;

    private LoganConfig(Builder builder) {
        this.cachePath = builder.cachePath;
        this.path = builder.path;
        this.encryptKey16 = builder.encryptKey16;
        this.encryptIV16 = builder.encryptIV16;
    }

    public static class Builder {
        private String cachePath;
        private String path;
        private byte[] encryptKey16;
        private byte[] encryptIV16;

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] encryptKey16) {
            this.encryptKey16 = encryptKey16;
            return this;
        }

        public Builder setEncryptIV16(byte[] encryptIV16) {
            this.encryptIV16 = encryptIV16;
            return this;
        }

        public LoganConfig build() {
            return new LoganConfig(this);
        }
    }
}
