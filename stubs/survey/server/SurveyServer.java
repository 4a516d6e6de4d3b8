// Stand-in for the survey server: it listens on localhost at the port and path of surveys_url,
// prints each POST's body and answers 200 for a JSON object, 400 otherwise.
// Run: java stubs/survey/server/SurveyServer.java
package survey.server;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SurveyServer {
    /** The bodies of the JSON objects received, in order. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public SurveyServer(String url) throws IOException {
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            boolean object = body.startsWith("{") && body.endsWith("}");
            int status = !"POST".equals(exchange.getRequestMethod()) ? 405 : object ? 200 : 400;
            System.out.println("survey server: " + status + " for " + exchange.getRequestMethod() + " " + body);
            if (status == 200) {
                received.add(body);
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String strings = Files.readString(Path.of("src/main/res/values/strings.xml"));
        Matcher url = Pattern.compile("name=\"surveys_url\">([^<]+)<").matcher(strings);
        if (!url.find()) {
            throw new IllegalStateException("no surveys_url in strings.xml");
        }
        new SurveyServer(url.group(1));
        System.out.println("survey server listening at " + url.group(1));
    }
}
