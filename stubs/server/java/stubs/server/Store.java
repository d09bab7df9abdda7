// Stand-in for the mail provider's backend (not the provider's code): the server's state (accounts, sessions,
// folders, messages, drafts, attachments, contacts, push subscriptions, calendars and events), its seed file
// and its persistence in a data folder, so that stored sessions stay valid across restarts.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class Store {

    static final String INBOX = "INBOX", DRAFTS = "Drafts", SENT = "Sent", TRASH = "Trash", SPAM = "Spam";

    static final class Person {
        String email;
        String name;

        Person(String email, String name) {
            this.email = email;
            this.name = name;
        }
    }

    static final class Attachment {
        String cid;
        String filename;
        String mediaType;
        String inlineId;
        String blob;
        long size;
    }

    static final class Message {
        String folder;
        int uid;
        Person from;
        List<Person> to = new ArrayList<>(), cc = new ArrayList<>(), bcc = new ArrayList<>();
        String subject = "", body = "", mimeType = "text/html";
        long date;
        boolean read, starred, answered, forwarded, priority;
        List<Attachment> attachments = new ArrayList<>();

        long size() {
            long n = body.getBytes(StandardCharsets.UTF_8).length;
            for (Attachment a : attachments) n += a.size;
            return n;
        }
    }

    static final class Folder {
        String name;
        String type;

        Folder(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    static final class Event {
        String uid, calendar, timezone, name, description, start, end, organizer, reminder, color, location;
        boolean allDay;
        JsonArray attendees;
        JsonObject rrule;
    }

    static final class Account {
        String email, password, displayName, internalEmail, signature = "";
        long quotaTotal = 1L << 30;
        boolean disabled;
        int uidCounter;
        Map<String, Integer> unseenCursor = new TreeMap<>();
        List<Folder> folders = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        Map<String, String> contacts = new TreeMap<>();
        TreeSet<String> pushTokens = new TreeSet<>();
        String defaultCalendar;
        List<String> calendars = new ArrayList<>();
        JsonObject calendarConfig;
        Map<String, Event> events = new LinkedHashMap<>();

        int nextUid() {
            return ++uidCounter;
        }

        Folder folder(String name) {
            if (name == null) return null;
            for (Folder f : folders) if (f.name.equalsIgnoreCase(name)) return f;
            return null;
        }

        Message message(String folder, long uid) {
            for (Message m : messages) if (m.uid == uid && m.folder.equalsIgnoreCase(folder)) return m;
            return null;
        }

        List<Message> in(String folder) {
            List<Message> out = new ArrayList<>();
            for (Message m : messages) if (m.folder.equalsIgnoreCase(folder)) out.add(m);
            out.sort((a, b) -> Integer.compare(b.uid, a.uid));
            return out;
        }

        /** Name of the folder of the given type (inbox, sent, draft, trash, spam). */
        String folderOfType(String type) {
            for (Folder f : folders) if (f.type.equals(type)) return f.name;
            return null;
        }
    }

    static final class Session {
        String token, email, kind;
        long issuedAt, expiresAt;
    }

    static final class Code {
        String code, email;
        long expiresAt;
        boolean used;
    }

    static final class Cookie {
        String sess, dna, email;
        long issuedAt;
    }

    static final class State {
        Map<String, Account> accounts = new TreeMap<>();
        Map<String, Session> sessions = new TreeMap<>();
        Map<String, Code> codes = new TreeMap<>();
        Map<String, Cookie> cookies = new TreeMap<>();
        JsonObject publisher;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    final Path dir;
    final Path seed;
    State state;

    Store(Path dir, Path seed) throws IOException {
        this.dir = dir;
        this.seed = seed;
        Files.createDirectories(dir.resolve("blobs"));
        Path file = dir.resolve("state.json");
        state = Files.exists(file) ? GSON.fromJson(Files.readString(file), State.class) : new State();
        loadSeed();
    }

    /** Adds the seed file's accounts that the state doesn't hold yet; existing accounts are left as they are. */
    void loadSeed() throws IOException {
        if (seed == null || !Files.exists(seed)) return;
        JsonObject root = GSON.fromJson(Files.readString(seed), JsonObject.class);
        for (JsonElement e : root.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            String email = a.get("email").getAsString();
            if (account(email) == null) {
                createAccount(email, a.get("password").getAsString(), Api.str(a, "display_name", "displayName"),
                        Api.str(a, "internal_email", "internalEmail"));
            }
        }
        save();
    }

    void reset() throws IOException {
        state = new State();
        loadSeed();
    }

    Account account(String email) {
        return email == null ? null : state.accounts.get(email.toLowerCase(Locale.ROOT));
    }

    Account createAccount(String email, String password, String displayName, String internalEmail) {
        Account a = new Account();
        a.email = email.toLowerCase(Locale.ROOT);
        a.password = password;
        a.displayName = displayName == null ? a.email.substring(0, a.email.indexOf('@')) : displayName;
        a.internalEmail = internalEmail == null ? a.email : internalEmail.toLowerCase(Locale.ROOT);
        a.folders.add(new Folder(INBOX, "inbox"));
        a.folders.add(new Folder(DRAFTS, "draft"));
        a.folders.add(new Folder(SENT, "sent"));
        a.folders.add(new Folder(TRASH, "trash"));
        a.folders.add(new Folder(SPAM, "spam"));
        a.defaultCalendar = a.email;
        a.calendars.add(a.email);
        state.accounts.put(a.email, a);
        return a;
    }

    Session newSession(Account a, String kind) {
        Session s = new Session();
        s.token = randomHex(24);
        s.email = a.email;
        s.kind = kind;
        s.issuedAt = System.currentTimeMillis();
        state.sessions.put(s.token, s);
        return s;
    }

    Account accountForToken(String token) {
        Session s = token == null ? null : state.sessions.get(token);
        if (s == null || (s.expiresAt > 0 && s.expiresAt < System.currentTimeMillis())) return null;
        Account a = account(s.email);
        return a == null || a.disabled ? null : a;
    }

    String putBlob(byte[] bytes) throws IOException {
        String id = randomHex(16);
        Files.write(dir.resolve("blobs").resolve(id), bytes);
        return id;
    }

    byte[] blob(String id) throws IOException {
        Path p = dir.resolve("blobs").resolve(id);
        return Files.exists(p) ? Files.readAllBytes(p) : null;
    }

    void save() throws IOException {
        Path tmp = dir.resolve("state.json.tmp");
        Files.writeString(tmp, GSON.toJson(state));
        Files.move(tmp, dir.resolve("state.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
