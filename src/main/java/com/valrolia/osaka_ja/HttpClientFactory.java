package com.valrolia.osaka_ja;

import http.HttpClient;

public abstract class HttpClientFactory {

    public static HttpClient createClient() {
        // 証明書とホスト名は標準の方法で検証する
        return new HttpClient.Builder().build();
    }
}
