/*
 * Sends text to a translation endpoint on a background thread and hands the reply to a callback on
 * the UI thread. translate starts a new TranslateTask for every call. Its doInBackground builds a
 * GET URL from the text, both languages and the model, runs the request through a fresh client
 * from HttpClientFactory, and returns the body. onPostExecute then passes that body to
 * TranslationCallback.onResult. Every failure reaches the callback as null, so callers must handle
 * a null result.
 */
package com.valrolia.osaka_ja;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TranslationClient {
    public interface TranslationCallback {
        void onResult(String translatedText);
    }

    /**
     * The languages and the model must be non-null, because URLEncoder.encode throws on null.
     */
    public void translate(String inputText, String inputLanguage, String outputLanguage, String model, TranslationCallback callback) {
        new TranslateTask(inputLanguage, outputLanguage, model, callback).execute(inputText);
    }

    private static class TranslateTask extends AsyncTask<String, Void, String> {
        private String inputLanguage;
        private String outputLanguage;
        private String model;
        private TranslationCallback callback;

        public TranslateTask(String inputLanguage, String outputLanguage, String model, TranslationCallback callback) {
            this.inputLanguage = inputLanguage;
            this.outputLanguage = outputLanguage;
            this.model = model;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            String inputText = params[0];
            OkHttpClient client = HttpClientFactory.createClient();

            String encodedText;
            try {
                encodedText = URLEncoder.encode(inputText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }

            String url = null;
            try {
                // The base comes from the "translate.api" system property, otherwise the default.
                // Every value is URL-encoded, so "a b&c" becomes "a+b%26c" and cannot break the
                // query string.
                url = System.getProperty("translate.api", "https://translate-api.example") + "/api/taiwaneseopenai?inputText=" + encodedText
                        + "&inputLan=" + URLEncoder.encode(inputLanguage, "UTF-8")
                        + "&outputLan=" + URLEncoder.encode(outputLanguage, "UTF-8")
                        + "&model=" + URLEncoder.encode(model, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            
            Log.d("Request URL", url);

            Request request = new Request.Builder().url(url).get().build();

            try {
                Response response = client.newCall(request).execute();

                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // closes the response and returns null.
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    String responseBody = null;
                    if (body != null) {
                        // Reads the whole body into memory as a string.
                        responseBody = body.string();
                        Log.d("API Response", responseBody);
                    } else {
                        Log.e("API Error", "Response body is null");
                    }
                    return responseBody;
                } else {
                    Log.e("API Error", "Response code: " + response.code());
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, and result may be null after any failure.
            callback.onResult(result);
        }
    }
}
