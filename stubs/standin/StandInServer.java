package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 替身服务器，代替更新服务器（vendor.example）和统计服务器（stats.example）；
 * JVM的代理设置（http.proxyHost/http.proxyPort）把原地址的请求转到这里。
 * 统计请求（/tongji/）打印后回200；其它路径回目录里同路径的文件，没有则404。
 * 启动：java stubs/standin/StandInServer.java 端口 目录
 */
public class StandInServer {
	//收到的每个请求的完整URL
	public static final List<String> hits = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	public static HttpServer start(int port, File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/tongji/", ex -> answer(ex, 200, new byte[0]));
		server.createContext("/", ex -> {
			File file = new File(dir, ex.getRequestURI().getPath());
			if (file.isFile())
				answer(ex, 200, Files.readAllBytes(file.toPath()));
			else
				answer(ex, 404, new byte[0]);
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
		String url = ex.getRequestURI().toString();
		hits.add(url);
		System.out.println("StandInServer " + code + " " + url);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
