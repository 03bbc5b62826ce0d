package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for EasyHttp's BaseRequest (com.hjq.http.request.BaseRequest): builds the request from
 * the API object (its instance fields, through Gson) and the interceptor's parameters and headers,
 * sends it with the configured OkHttpClient, retries failed connections, and hands the response
 * through the configured handler (or Gson) to the listener on the main thread, unless the
 * lifecycle has been destroyed by then.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private final LifecycleOwner lifecycle;
    private IRequestApi api;
    private volatile Call call;
    private volatile boolean cancelled;

    BaseRequest(LifecycleOwner lifecycle) {
        this.lifecycle = lifecycle;
    }

    protected abstract String method();

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R api(IRequestApi api) {
        this.api = api;
        return self();
    }

    /** Sends the request and returns this request. */
    public R request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        IRequestServer server = config.getServer();
        String path = server.getPath() == null ? "" : server.getPath();
        String apiPath = api == null ? "" : api.getApi();
        HttpParams params = new HttpParams();
        HttpHeaders headers = new HttpHeaders();
        // Every field Gson writes becomes a parameter. EasyHttp's own field annotations
        // (HttpIgnore, HttpRename, HttpHeader) are not read here, so annotated fields are still
        // sent as parameters under their field names.
        JsonObject fields = api == null ? new JsonObject() : GSON.toJsonTree(api).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        IRequestInterceptor interceptor = config.getInterceptor();
        if (interceptor != null) {
            interceptor.intercept(server.getHost(), path + apiPath, params, headers);
        }
        String url = server.getHost() + path + apiPath;
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if ("GET".equals(method())) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
                if (param.getValue() != null) {
                    Object value = param.getValue();
                    urlBuilder.addQueryParameter(param.getKey(), value instanceof JsonElement
                            && ((JsonElement) value).isJsonPrimitive()
                            ? ((JsonElement) value).getAsString() : String.valueOf(value));
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            // The body is always JSON here because the server's BodyType is never read. EasyHttp
            // sends a form body when that type is FORM.
            JsonObject body = new JsonObject();
            for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
                body.add(param.getKey(), GSON.toJsonTree(param.getValue()));
            }
            builder.url(url).post(RequestBody.create(JSON, GSON.toJson(body)));
        }
        if (config.isLogEnabled()) {
            Log.d("EasyHttp", method() + " " + url);
        }
        send(config, builder.build(), listener, config.getRetryCount());
        return self();
    }

    public void cancel() {
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    private void send(EasyConfig config, Request request, OnHttpListener<?> listener, int retriesLeft) {
        Call current = config.getClient().newCall(request);
        call = current;
        current.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (retriesLeft > 0 && !cancelled) {
                    try {
                        Thread.sleep(config.getRetryTime());
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                    }
                    if (!cancelled) {
                        send(config, request, listener, retriesLeft - 1);
                        return;
                    }
                }
                fail(config, listener, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    Object result = parse(config, response, listener);
                    deliver(() -> succeed(listener, result));
                } catch (Exception e) {
                    fail(config, listener, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private Object parse(EasyConfig config, Response response, OnHttpListener<?> listener) throws Exception {
        Type type = listenerType(listener);
        IRequestHandler handler = config.getHandler();
        if (handler != null) {
            return handler.requestSucceed(lifecycle, api, response, type);
        }
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        String text = response.body() == null ? "" : response.body().string();
        if (type == String.class || type == Object.class) {
            return text;
        }
        return GSON.fromJson(text, type);
    }

    private void fail(EasyConfig config, OnHttpListener<?> listener, Exception e) {
        IRequestHandler handler = config.getHandler();
        Exception error = handler == null ? e : handler.requestFail(lifecycle, api, e);
        deliver(() -> listener.onFail(error));
    }

    @SuppressWarnings("unchecked")
    private static <T> void succeed(OnHttpListener<T> listener, Object result) {
        listener.onSucceed((T) result);
    }

    private void deliver(Runnable runnable) {
        MAIN.post(() -> {
            if (cancelled || (lifecycle != null
                    && lifecycle.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)) {
                return;
            }
            runnable.run();
        });
    }

    /** The T of the listener's OnHttpListener<T>, following type variables up its class hierarchy. */
    private static Type listenerType(Object listener) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> cls = listener.getClass();
        while (cls != null && cls != Object.class) {
            Type found = scan(cls.getGenericInterfaces(), bound);
            if (found != null) {
                return found;
            }
            Type sup = cls.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                bind((ParameterizedType) sup, bound);
            }
            cls = cls.getSuperclass();
        }
        return Object.class;
    }

    private static Type scan(Type[] types, Map<TypeVariable<?>, Type> bound) {
        for (Type t : types) {
            Class<?> raw = t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType()
                    : t instanceof Class ? (Class<?>) t : null;
            if (raw == null) {
                continue;
            }
            if (t instanceof ParameterizedType) {
                bind((ParameterizedType) t, bound);
            }
            if (raw == OnHttpListener.class) {
                Type arg = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : Object.class;
                while (arg instanceof TypeVariable && bound.containsKey(arg)) {
                    arg = bound.get(arg);
                }
                return arg instanceof TypeVariable ? Object.class : arg;
            }
            Type found = scan(raw.getGenericInterfaces(), bound);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void bind(ParameterizedType type, Map<TypeVariable<?>, Type> bound) {
        TypeVariable<?>[] vars = ((Class<?>) type.getRawType()).getTypeParameters();
        Type[] args = type.getActualTypeArguments();
        for (int i = 0; i < vars.length && i < args.length; i++) {
            Type arg = args[i];
            while (arg instanceof TypeVariable && bound.containsKey(arg)) {
                arg = bound.get(arg);
            }
            bound.put(vars[i], arg);
        }
    }
}
