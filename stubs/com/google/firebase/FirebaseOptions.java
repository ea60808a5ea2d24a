/*
 * Stand-in for Firebase's app options, which are not rebuilt here: the settings the app is set up
 * with.
 */
package com.google.firebase;

public class FirebaseOptions {
    private final Builder mBuilder;

    private FirebaseOptions(Builder builder) {
        // The options keep the builder itself, so a setter called after build() still changes
        // them. Firebase copies the values when it builds its options.
        mBuilder = builder;
    }

    @Override
    public String toString() {
        return "apiKey=" + mBuilder.mApiKey + ", applicationId=" + mBuilder.mApplicationId + ", databaseUrl=" + mBuilder.mDatabaseUrl
                + ", gcmSenderId=" + mBuilder.mGcmSenderId + ", storageBucket=" + mBuilder.mStorageBucket;
    }

    public static class Builder {
        private String mApiKey;
        private String mApplicationId;
        private String mDatabaseUrl;
        private String mGcmSenderId;
        private String mStorageBucket;

        public Builder setApiKey(String apiKey) {
            mApiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            mApplicationId = applicationId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            mDatabaseUrl = databaseUrl;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            mGcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            mStorageBucket = storageBucket;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}
