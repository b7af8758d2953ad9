/*
 * Builds a plain OkHttp client with default settings, a new one on every call.
 */
package com.valrolia.osaka_ja;

import okhttp3.OkHttpClient;

public abstract class HttpClientFactory {

    public static OkHttpClient createClient() {
        // 証明書とホスト名は標準の方法で検証する
        return new OkHttpClient.Builder().build();
    }
}
