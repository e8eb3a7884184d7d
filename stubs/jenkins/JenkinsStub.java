// Stand-in for a Jenkins server (Jenkins itself is not rebuilt here): it serves the JSON requests
// that the app's JenkinsRestClient_ makes, computed from a jobs file and the builds started since.
package jenkins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Usage: JenkinsStub PORT JOBS_FILE [USER:PASSWORD]. The jobs file holds {"jobs": [...]}, each job
 * with name, color, buildable, description, healthReport and its builds, oldest first; a build may
 * hold changeSet, artifacts, fingerprint entries and modules, a module's build by name.
 */
public class JenkinsStub {
    /** Each request's path and query, and its Authorization header or null, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> authorizations = Collections.synchronizedList(new ArrayList<String>());

    private final JsonObject root;
    private final String expectedAuthorization;
    private final HttpServer server;

    public JenkinsStub(String host, int port, String jobsJson, String credentials) throws IOException {
        root = JsonParser.parseString(jobsJson).getAsJsonObject();
        expectedAuthorization = credentials == null ? null
                : "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String jobs = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        JenkinsStub stub = new JenkinsStub("127.0.0.1", Integer.parseInt(args[0]), jobs, args.length > 2 ? args[2] : null);
        System.out.println(stub.baseUrl());
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        requests.add(query == null ? path : path + "?" + query);
        authorizations.add(authorization);
        if (expectedAuthorization != null && !expectedAuthorization.equals(authorization)) {
            send(exchange, 401, null);
            return;
        }
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        send(exchange, 200, answer(parts, query == null ? "" : query));
    }

    /** The answer's JSON, "" for a started build, or null for an unknown job, build or path. */
    private String answer(List<String> parts, String query) {
        int size = parts.size();
        if (size == 2 && parts.get(0).equals("api")) {
            JsonArray jobs = new JsonArray();
            for (JsonElement job : root.getAsJsonArray("jobs")) {
                JsonObject summary = describe(job.getAsJsonObject());
                JsonArray builds = job.getAsJsonObject().getAsJsonArray("builds");
                // The stub ignores tree and depth in the query and always adds the full last build
                // to each job. Jenkins returns only the fields and depth the query asks for.
                summary.add("lastBuild", builds == null || builds.size() == 0 ? null
                        : describeBuild(job.getAsJsonObject(), builds.get(builds.size() - 1).getAsJsonObject()));
                jobs.add(summary);
            }
            JsonObject list = new JsonObject();
            list.add("jobs", jobs);
            return list.toString();
        }
        JsonObject job = size >= 3 && parts.get(0).equals("job") ? findJob(parts.get(1)) : null;
        if (job == null) {
            return null;
        }
        // The stub starts the build for any request method, at once and without a queue, and
        // answers 200 with no body. Jenkins accepts this only as a POST, queues the build and
        // answers 201 Created with a Location header.
        if (size == 3 && parts.get(2).equals("build")) {
            startBuild(job);
            return "";
        }
        if (size == 4) {
            JsonObject answer = describe(job);
            JsonArray builds = new JsonArray();
            for (JsonElement build : builds(job)) {
                builds.add(describeBuild(job, build.getAsJsonObject()));
            }
            answer.add("builds", reversed(builds));
            return answer.toString();
        }
        JsonObject build = findBuild(job, parts.get(2));
        if (build == null) {
            return null;
        }
        // The stub returns fingerprints only when the query names them, and then only that field.
        // In Jenkins the query's tree decides which fields come back.
        if (size == 5 && query.contains("fingerprint")) {
            JsonObject fingerprints = new JsonObject();
            fingerprints.add("fingerprint", build.has("fingerprint") ? build.get("fingerprint") : new JsonArray());
            return fingerprints.toString();
        }
        if (size == 6) {
            JsonObject modules = build.getAsJsonObject("modules");
            JsonElement module = modules == null ? null : modules.get(parts.get(3));
            return module == null ? null : describeBuild(job, merged(build, module.getAsJsonObject())).toString();
        }
        return size == 5 ? describeBuild(job, build).toString() : null;
    }

    private JsonObject describe(JsonObject job) {
        JsonObject answer = new JsonObject();
        for (String key : new String[] {"name", "displayName", "color", "buildable", "description", "healthReport"}) {
            if (job.has(key)) answer.add(key, job.get(key));
        }
        answer.addProperty("url", jobUrl(job));
        return answer;
    }

    private JsonObject describeBuild(JsonObject job, JsonObject build) {
        JsonObject answer = build.deepCopy();
        answer.remove("fingerprint");
        answer.remove("modules");
        if (!answer.has("artifacts")) answer.add("artifacts", new JsonArray());
        if (!answer.has("building")) answer.addProperty("building", false);
        answer.addProperty("url", jobUrl(job) + build.get("number").getAsInt() + "/");
        answer.addProperty("fullDisplayName", job.get("name").getAsString() + " #" + build.get("number").getAsInt());
        return answer;
    }

    /** A new build, numbered one past the last, is running; the job's color blinks as Jenkins' does. */
    private void startBuild(JsonObject job) {
        JsonArray builds = builds(job);
        int number = builds.size() == 0 ? 1 : builds.get(builds.size() - 1).getAsJsonObject().get("number").getAsInt() + 1;
        JsonObject build = new JsonObject();
        build.addProperty("number", number);
        build.addProperty("timestamp", System.currentTimeMillis());
        build.addProperty("building", true);
        builds.add(build);
        job.add("builds", builds);
        String color = job.get("color").getAsString();
        if (!color.endsWith("_anime")) job.addProperty("color", color + "_anime");
    }

    private String jobUrl(JsonObject job) {
        return baseUrl() + "/job/" + job.get("name").getAsString() + "/";
    }

    private JsonObject findJob(String name) {
        for (JsonElement job : root.getAsJsonArray("jobs")) {
            if (job.getAsJsonObject().get("name").getAsString().equals(name)) return job.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findBuild(JsonObject job, String number) {
        for (JsonElement build : builds(job)) {
            if (build.getAsJsonObject().get("number").getAsString().equals(number)) return build.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray builds(JsonObject job) {
        return job.has("builds") ? job.getAsJsonArray("builds") : new JsonArray();
    }

    private static JsonArray reversed(JsonArray array) {
        JsonArray answer = new JsonArray();
        for (int index = array.size() - 1; index >= 0; index--) answer.add(array.get(index));
        return answer;
    }

    private static JsonObject merged(JsonObject build, JsonObject module) {
        JsonObject answer = build.deepCopy();
        for (String key : module.keySet()) answer.add(key, module.get(key));
        return answer;
    }

    private void send(HttpExchange exchange, int status, String body) throws IOException {
        // Unknown jobs, builds or paths get a 404 with an empty body and a JSON content type,
        // whereas Jenkins sends an error page.
        if (body == null && status == 200) status = 404;
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
