/*
 * Holds what DatabaseManager needs to open its SQLCipher database: context, version, file name,
 * password and the SQL text run on create or upgrade. Builder collects these and fills gaps in
 * build(), which is the only way to get a config.
 */
package com.brinevik.mbank.psbc.creditcard.data.database;

import android.content.Context;

/**
 * 数据库基本配置参数
 */
public final class DatabaseConfig {
    /**
     * Package-private so DatabaseManager reads them directly; none changes after construction.
     */
    final Context context;
    final int version;
    final String name;
    final String password;
    final String pathPrefix;

    private DatabaseConfig(Builder builder) {
        context = builder.context;
        version = builder.version;
        name = builder.name;
        password = builder.password;
        pathPrefix = builder.pathPrefix;
    }

    /**
     * build() fills in anything not set: version 1 and name "Mbank.db".
     */
    public static class Builder {
        private Context context;
        /**
         * -1 marks "not set", so setVersion(-1) ends up as version 1.
         */
        private int version = -1;
        private String name = null;
        private String password = null;
        //建表时执行的SQL
        private String pathPrefix = "";

        public Builder(Context context) {
            // Keeps the application context instead of the caller's, so a config held by the
            // singleton manager does not hold on to an Activity; a null context throws here.
            this.context = context.getApplicationContext();
        }

        private void applyDefaults() {
            if (version == -1) {
                version = 1;
            }

            if (name == null) {
                name = "Mbank.db";
            }

            // Builder has no password setter, so build() always stores this fixed string.
            if (password == null) {
                password = "DB_PASSWORD_PLACEHOLDER";
            }
        }

        public DatabaseConfig build() {
            applyDefaults();
            return new DatabaseConfig(this);
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * A null pathPrefix stays null; DatabaseManager's helper treats null like empty and runs
         * no SQL.
         */
        public Builder setPathPrefix(String pathPrefix) {
            this.pathPrefix = pathPrefix;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }
    }
}
