package com.xz.adsdk.server;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 替身：SDK 服务端，不是真服务。JDK 自带的 HTTP 服务，监听应用清单 meta-data SQ_SDK_SERVER_URL 所指的本机地址：
 * GET /config 返回给定的广告位配置文件（每次请求重新读取）；POST /upload 接收 adUpload 上报，逐条打印并记下；
 * 其余 GET 返回文件目录下同路径的文件（如更新包），没有时 404。
 */
public class SDKServer {

    /**
     * 收到的上报，按到达顺序
     */
    public final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    private SDKServer(HttpServer server) {
        this.server = server;
    }

    /**
     * @param context 应用的 Context，用于读取清单中的地址
     * @param config  广告位配置（JSON：广告位 ID → 代码位 ID 数组）
     * @param files   供下载的文件目录
     */
    public static SDKServer start(Context context, final File config, final File files) throws IOException {
        URI uri;
        try {
            uri = URI.create(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("SQ_SDK_SERVER_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        final SDKServer sdkServer = new SDKServer(http);
        http.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendFile(exchange, config);
            }
        });
        http.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("SDK server: adUpload " + body);
                sdkServer.uploads.add(body);
                send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
            }
        });
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendFile(exchange, new File(files, exchange.getRequestURI().getPath()));
            }
        });
        http.start();
        return sdkServer;
    }

    public void stop() {
        server.stop(0);
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
