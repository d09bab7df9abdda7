package stubs.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Login, send to a second local account and list its INBOX, over plain HTTP (until the app's requests compile). */
public class StubServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private StubServer start() throws IOException {
        Path seed = tmp.getRoot().toPath().resolve("seed.json");
        if (!Files.exists(seed)) {
            Files.writeString(seed, "{\"accounts\": [{\"email\": \"ana@mail.test\", \"password\": \"a1\"},"
                    + " {\"email\": \"bob@mail.test\", \"password\": \"b1\"}]}");
        }
        StubServer s = new StubServer(Map.of(), tmp.getRoot().toPath().resolve("data"), seed, 0);
        s.start();
        return s;
    }

    private JsonObject post(String path, String token, String body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .POST(HttpRequest.BodyPublishers.ofString(body));
        if (token != null) b.header("X-Token", token);
        String text = HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private String login(String email, String password) throws Exception {
        JsonObject r = post("login", null, "{\"login\":\"" + email + "\",\"password\":\"" + password + "\"}");
        return r.getAsJsonObject("result").getAsJsonObject("token").get("code").getAsString();
    }

    @Test
    public void sentMailArrivesInTheRecipientsInboxAndSessionsSurviveRestart() throws Exception {
        server = start();
        assertEquals("INVALID_USER_OR_PASSWORD", post("login", null, "{\"login\":\"ana@mail.test\",\"password\":\"x\"}")
                .getAsJsonObject("error").get("code").getAsString());
        String ana = login("ana@mail.test", "a1");
        post("mail/send", ana, "{\"to\":[{\"email\":\"bob@mail.test\"}],\"subject\":\"Hi\",\"body\":\"<p>Hello</p>\"}");
        String bob = login("bob@mail.test", "b1");

        server.stop();
        server = start();
        JsonObject list = post("mail/list", bob, "{\"login\":\"bob@mail.test\",\"folder\":\"INBOX\"}").getAsJsonObject("result");
        assertEquals(1, list.getAsJsonArray("mails").size());
        JsonObject mail = list.getAsJsonArray("mails").get(0).getAsJsonObject();
        assertEquals("ana@mail.test", mail.getAsJsonObject("sender").get("email").getAsString());
        assertEquals("Hi", mail.get("subject").getAsString());
        assertEquals(1, post("mail/list", ana, "{\"login\":\"ana@mail.test\",\"folder\":\"Sent\"}")
                .getAsJsonObject("result").getAsJsonArray("mails").size());
    }
}
