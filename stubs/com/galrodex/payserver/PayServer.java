// Stand-in for the game's pay server, which can't be had here: an HTTP server on 127.0.0.1 that keeps a balance per
// openid, every openid starting from the same balance, and delivers each order (cpOrderid) once.
package com.galrodex.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PayServer {
    /** The params of each request answered, in order. */
    public final BlockingQueue<Map<String, String>> answered = new LinkedBlockingQueue<>();
    private final Map<String, Double> balances = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private final double startBalance;
    private final HttpServer server;

    public PayServer(int port, double startBalance) throws IOException {
        this.startBalance = startBalance;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
    }

    public synchronized double balance(String openid) {
        return balances.getOrDefault(openid, startBalance);
    }

    public void stop() {
        server.stop(0);
    }

    /** getblance=1 answers what is left after amt; getblance=0 takes amt off, or refuses when the balance is short. */
    private synchronized void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String openid = params.getOrDefault("openid", "");
        double amt = Double.parseDouble(params.getOrDefault("amt", "0"));
        double balance = balance(openid);
        String body;
        if ("1".equals(params.get("getblance"))) {
            body = "{\"ret\":0,\"isneed\":" + (balance - amt) + "}";
        } else if (paidOrders.contains(params.get("cpOrderid"))) {
            body = "{\"ret\":0}";
        } else if (balance >= amt) {
            balances.put(openid, balance - amt);
            paidOrders.add(params.get("cpOrderid"));
            body = "{\"ret\":0}";
        } else {
            body = "{\"ret\":1,\"msg\":\"balance short\"}";
        }
        System.out.println(params + " -> " + body + ", balance " + balance(openid));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
        answered.add(params);
    }

    /** Arguments: the port, then the balance that each openid starts with. */
    public static void main(String[] args) throws IOException {
        PayServer server = new PayServer(Integer.parseInt(args[0]), Double.parseDouble(args[1]));
        System.out.println("pay server at " + server.url());
    }
}
