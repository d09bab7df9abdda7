// Stand-in for the mail provider's backend (not the provider's code): user info, push subscriptions, mail
// (list, unseen, detail, actions, delete, move, search, send, drafts, signature, sender name, attachments),
// folders and contacts, all computed from the stored state.
package stubs.server;

import static stubs.server.Api.bool;
import static stubs.server.Api.get;
import static stubs.server.Api.longs;
import static stubs.server.Api.num;
import static stubs.server.Api.obj;
import static stubs.server.Api.objects;
import static stubs.server.Api.required;
import static stubs.server.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import stubs.server.Api.ApiError;
import stubs.server.Api.Req;
import stubs.server.Store.Account;
import stubs.server.Store.Attachment;
import stubs.server.Store.Folder;
import stubs.server.Store.Message;
import stubs.server.Store.Person;

final class MailApi {

    static final long MAX_ATTACHMENT_BYTES = 14L << 20;
    static final int MAX_RECIPIENTS = 50;
    static final int MAX_FOLDER_NAME = 15;
    static final int MAX_SENDER_NAME = 64;
    private static final Set<String> RESERVED = Set.of("inbox", "drafts", "sent", "trash", "spam", "send_app",
            "starred_app", "unread_app");
    static final DateTimeFormatter DATE14 = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);

    static final class Download {
        final String mediaType;
        final byte[] bytes;

        Download(String mediaType, byte[] bytes) {
            this.mediaType = mediaType;
            this.bytes = bytes;
        }
    }

    private final Store store;
    private final int pageSize;
    private final Set<String> rejectedDomains;

    MailApi(Store store, int pageSize) {
        this.store = store;
        this.pageSize = pageSize;
        this.rejectedDomains = Set.of(System.getProperty("stub.rejectDomains", "").toLowerCase(Locale.ROOT).split(","));
    }

    // ---- session ----

    /** The account of the request's X-Token, else INVALID_SESSION. */
    static Account me(Store store, Req r) {
        Account a = store.accountForToken(r.header("X-Token"));
        if (a == null) throw new ApiError("INVALID_SESSION", "invalid session");
        return a;
    }

    /** The token's account; a body e-mail (first present of the keys) naming another account is NOT_AUTHORIZED. */
    private Account me(Req r, String... emailKeys) {
        Account a = me(store, r);
        check(a, emailKeys.length == 0 ? null : str(r.json(), emailKeys));
        return a;
    }

    private static void check(Account a, String email) {
        if (email != null && !email.equalsIgnoreCase(a.email)) throw new ApiError("NOT_AUTHORIZED", "not your account");
    }

    private static Folder folder(Account a, String name, String code) {
        Folder f = a.folder(name);
        if (f == null) throw new ApiError(code, "no folder " + name);
        return f;
    }

    // ---- user and push ----

    JsonObject userInfo(Req r) {
        Account a = me(store, r);
        check(a, r.query.get("email"));
        long used = a.messages.stream().mapToLong(Message::size).sum();
        return obj("main_account", obj("email", a.email, "display_name", a.displayName, "internal_email", a.internalEmail),
                "mailbox_status", "ok", "backend_changed", false, "quota_total", a.quotaTotal, "quota_used", used,
                "user_migrated", false);
    }

    JsonObject subscribe(Req r) {
        Account a = me(r, "email");
        a.pushTokens.add(required(r.json(), "token", "pushToken"));
        return new JsonObject();
    }

    JsonObject unsubscribe(Req r) {
        String email = str(r.json(), "email", "internalEmail", "internal_email");
        String token = str(r.json(), "token", "pushToken");
        for (Account a : store.state.accounts.values()) {
            if (a.internalEmail.equalsIgnoreCase(String.valueOf(email)) || a.email.equalsIgnoreCase(String.valueOf(email))) {
                a.pushTokens.remove(token);
            }
        }
        return new JsonObject();
    }

    // ---- mail ----

    JsonObject list(Req r) {
        Account a = me(r, "login", "email");
        Folder f = folder(a, required(r.json(), "folder"), "FOLDER_DOES_NOT_EXIST");
        List<Message> all = a.in(f.name);
        Long from = num(r.json(), "mail_from", "mailFrom");
        boolean recents = from != null && bool(r.json(), "recents");
        List<Message> page;
        boolean hasNext = false, hasNew = false;
        if (recents) {
            List<Message> newer = all.stream().filter(m -> m.uid > from).collect(Collectors.toList());
            hasNew = newer.size() > pageSize;
            page = newer.subList(Math.max(0, newer.size() - pageSize), newer.size());
        } else {
            List<Message> older = from == null ? all : all.stream().filter(m -> m.uid < from).collect(Collectors.toList());
            hasNext = older.size() > pageSize;
            page = older.subList(0, Math.min(pageSize, older.size()));
        }
        return obj("has_next", hasNext, "has_new", hasNew, "recents", recents, "mails", previews(page));
    }

    JsonObject unseen(Req r) {
        Account a = me(r, "email", "login");
        Folder f = folder(a, required(r.json(), "folder"), "FOLDER_DOES_NOT_EXIST");
        String key = f.name.toLowerCase(Locale.ROOT);
        int cursor = a.unseenCursor.getOrDefault(key, 0);
        List<Message> fresh = a.in(f.name).stream().filter(m -> !m.read && m.uid > cursor).collect(Collectors.toList());
        a.unseenCursor.put(key, a.uidCounter);
        return obj("mails", previews(fresh));
    }

    JsonObject detail(Req r) {
        Account a = me(r, "login", "email");
        JsonObject j = r.json();
        Long uid = num(j, "mail_uid", "mailUid", "uid");
        Message m = uid == null ? null : a.message(required(j, "folder_name", "folderName", "folder"), uid);
        if (m == null) throw new ApiError("MESSAGE_NOT_FOUND", "no such message");
        m.read = true; // opening a mail reads it: the app sends READ only for a mail it had stored
        JsonObject o = preview(m);
        o.addProperty("body", m.body);
        o.addProperty("mime_type", m.mimeType);
        o.add("cc", persons(m.cc));
        o.add("bcc", persons(m.bcc));
        JsonArray atts = new JsonArray();
        for (Attachment x : m.attachments) {
            atts.add(obj("cid", x.cid, "filename", x.filename, "size", x.size, "media_type", x.mediaType,
                    "inline_id", x.inlineId));
        }
        o.add("attachments", atts);
        JsonObject invite = invite(m);
        if (invite != null) o.add("calendar", invite);
        return obj("mail", o);
    }

    JsonObject action(Req r) {
        Account a = me(r, "email");
        JsonObject j = r.json();
        Folder f = folder(a, required(j, "folder"), "FOLDER_DOES_NOT_EXIST");
        String action = required(j, "action").toLowerCase(Locale.ROOT).replace("-", "_");
        for (Long uid : longs(j, "uids")) {
            Message m = a.message(f.name, uid);
            if (m == null) continue;
            switch (action) {
                case "read": m.read = true; break;
                case "unread": m.read = false; break;
                case "starred": case "star": m.starred = true; break;
                case "unstarred": case "unstar": m.starred = false; break;
                case "spam": moveTo(a, m, a.folderOfType("spam")); break;
                case "not_spam": case "notspam": moveTo(a, m, Store.INBOX); break;
                default: throw new ApiError("INVALID_ACTION", "unknown action " + action);
            }
        }
        return new JsonObject();
    }

    JsonObject delete(Req r) {
        Account a = me(r, "email");
        Folder f = folder(a, required(r.json(), "folder"), "FOLDER_DOES_NOT_EXIST");
        for (Long uid : longs(r.json(), "uids")) {
            Message m = a.message(f.name, uid);
            if (m == null) continue;
            if (f.type.equals("trash")) a.messages.remove(m);
            else moveTo(a, m, a.folderOfType("trash"));
        }
        return new JsonObject();
    }

    JsonObject move(Req r) {
        Account a = me(r, "email");
        JsonObject j = r.json();
        Folder from = folder(a, required(j, "folder_from", "folderFrom"), "FOLDER_DOES_NOT_EXIST");
        Folder to = folder(a, required(j, "folder_to", "folderTo"), "FOLDER_DOES_NOT_EXIST");
        for (Long uid : longs(j, "uids")) {
            Message m = a.message(from.name, uid);
            if (m != null && from != to) moveTo(a, m, to.name);
        }
        return new JsonObject();
    }

    /** A move gives the mail a new uid, so that "newer than" refreshes of the target folder see it. */
    private static void moveTo(Account a, Message m, String folder) {
        m.folder = folder;
        m.uid = a.nextUid();
    }

    JsonObject search(Req r) {
        Account a = me(r, "email", "login");
        JsonObject j = r.json();
        Folder f = folder(a, str(j, "folder") == null ? Store.INBOX : str(j, "folder"), "FOLDER_DOES_NOT_EXIST");
        List<Predicate<Message>> tests = new ArrayList<>();
        String query = str(j, "query");
        if (query != null && !query.isBlank()) {
            tests.add(m -> has(m.subject, query) || has(text(m.body), query) || hasPerson(List.of(m.from), query)
                    || hasPerson(m.to, query) || hasPerson(m.cc, query));
        }
        String to = str(j, "to"), from = str(j, "from"), subject = str(j, "subject");
        if (to != null && !to.isBlank()) tests.add(m -> hasPerson(m.to, to) || hasPerson(m.cc, to));
        if (from != null && !from.isBlank()) tests.add(m -> hasPerson(List.of(m.from), from));
        if (subject != null && !subject.isBlank()) tests.add(m -> has(m.subject, subject));
        Long since = num(j, "since"), before = num(j, "before");
        if (since != null) tests.add(m -> m.date >= since);
        if (before != null) tests.add(m -> m.date < before);
        if (bool(j, "has_attachment", "hasAttachment")) tests.add(MailApi::hasAttachment);
        if (bool(j, "unread")) tests.add(m -> !m.read);
        if (bool(j, "starred")) tests.add(m -> m.starred);
        JsonElement list = get(j, "from_list", "fromList");
        if (list != null && list.isJsonArray() && list.getAsJsonArray().size() > 0) {
            List<String> senders = new ArrayList<>();
            list.getAsJsonArray().forEach(e -> senders.add(e.getAsString().toLowerCase(Locale.ROOT)));
            tests.add(m -> senders.contains(m.from.email.toLowerCase(Locale.ROOT)));
        }
        List<Message> hits = a.in(f.name).stream().filter(m -> tests.stream().allMatch(t -> t.test(m)))
                .sorted((x, y) -> x.date != y.date ? Long.compare(y.date, x.date) : Integer.compare(y.uid, x.uid))
                .collect(Collectors.toList());
        long page = Math.max(1, num(j, "page") == null ? 1 : num(j, "page"));
        Long sizeValue = num(j, "page_size", "pageSize");
        int size = sizeValue == null || sizeValue <= 0 ? pageSize : sizeValue.intValue();
        int start = (int) Math.min(hits.size(), (page - 1) * size);
        return obj("full_size", hits.size(), "mails", previews(hits.subList(start, Math.min(hits.size(), start + size))));
    }

    JsonObject send(Req r) throws IOException {
        Account a = me(store, r);
        JsonObject j = r.json();
        JsonObject sender = j.has("sender") && j.get("sender").isJsonObject() ? j.getAsJsonObject("sender") : null;
        check(a, str(sender, "email"));
        List<Person> rcpt = new ArrayList<>(persons(j, "to"));
        rcpt.addAll(persons(j, "cc"));
        rcpt.addAll(persons(j, "bcc"));
        if (rcpt.isEmpty()) throw new ApiError("EMPTY_RECIPIENTS", "no recipient");
        if (rcpt.size() > MAX_RECIPIENTS) throw new ApiError("MAX_DESTINATIONS", "more than " + MAX_RECIPIENTS + " recipients");
        for (Person p : rcpt) {
            String domain = p.email.substring(p.email.indexOf('@') + 1).toLowerCase(Locale.ROOT);
            if (rejectedDomains.contains(domain)) throw new ApiError("DOMAIN_REJECTED", "domain rejected: " + domain);
        }
        JsonObject refJson = j.has("reference") && j.get("reference").isJsonObject() ? j.getAsJsonObject("reference") : null;
        Message ref = null;
        if (refJson != null) {
            Account owner = str(refJson, "email") == null ? a : store.account(str(refJson, "email"));
            ref = owner != a ? null : a.message(String.valueOf(str(refJson, "folder")), num(refJson, "uid") == null ? -1 : num(refJson, "uid"));
            if (ref == null) throw new ApiError("REFERENCE", "referenced mail not found");
        }
        Long draftUid = num(j, "draft_uid", "draftUid");
        Message draft = draftUid == null || draftUid < 0 ? null : a.message(a.folderOfType("draft"), draftUid);
        Message m = compose(a, j, new Person(a.email, a.displayName), ref, draft);
        m.folder = a.folderOfType("sent");
        m.uid = a.nextUid();
        m.read = true;
        a.messages.add(m);
        Map<String, Account> local = new LinkedHashMap<>();
        for (Person p : rcpt) {
            Account b = store.account(p.email);
            if (b != null) local.put(b.email, b);
        }
        for (Account b : local.values()) {
            Message copy = Store.GSON.fromJson(Store.GSON.toJson(m), Message.class);
            copy.bcc = new ArrayList<>();
            copy.folder = Store.INBOX;
            copy.uid = b.nextUid();
            copy.read = false;
            b.messages.add(copy);
        }
        if (ref != null) {
            String type = String.valueOf(str(refJson, "send_type", "sendType")).toLowerCase(Locale.ROOT);
            if (type.equals("forward")) ref.forwarded = true;
            else ref.answered = true;
        }
        if (draft != null) a.messages.remove(draft);
        for (Person p : rcpt) {
            String key = p.email.toLowerCase(Locale.ROOT);
            String old = a.contacts.get(key);
            if (old == null || (old.isEmpty() && p.name != null)) a.contacts.put(key, p.name == null ? "" : p.name);
        }
        return new JsonObject();
    }

    JsonObject saveDraft(Req r) throws IOException {
        Account a = me(store, r);
        JsonObject j = r.json();
        String drafts = a.folderOfType("draft");
        Message old = r.rest.isEmpty() ? null : a.message(drafts, Long.parseLong(r.rest));
        JsonObject refJson = j.has("reference") && j.get("reference").isJsonObject() ? j.getAsJsonObject("reference") : null;
        Message ref = refJson == null || num(refJson, "uid") == null ? null
                : a.message(String.valueOf(str(refJson, "folder")), num(refJson, "uid"));
        Message m = compose(a, j, new Person(a.email, a.displayName), ref, old);
        m.folder = drafts;
        m.uid = a.nextUid();
        m.read = true;
        if (old != null) a.messages.remove(old);
        a.messages.add(m);
        return obj("uid", m.uid);
    }

    JsonObject signature(Req r) {
        return obj("signature", me(r, "email").signature);
    }

    JsonObject senderName(Req r) {
        Account a = me(r, "email");
        String name = str(r.json(), "display_name", "displayName", "name");
        if (name == null || name.isBlank() || name.length() > MAX_SENDER_NAME
                || name.chars().anyMatch(c -> Character.isISOControl(c) || c == '<' || c == '>' || c == '"')) {
            throw new ApiError("INVALID_SENDER", "invalid sender name");
        }
        a.displayName = name.trim();
        return new JsonObject();
    }

    Download attachment(Req r) throws IOException {
        Account a = store.accountForToken(r.header("X-Token"));
        Map<String, String> q = r.query;
        if (a == null || (q.get("email") != null && !q.get("email").equalsIgnoreCase(a.email))) return null;
        Message m;
        try {
            m = a.message(String.valueOf(q.get("folder")), Long.parseLong(String.valueOf(q.get("uid"))));
        } catch (NumberFormatException e) {
            return null;
        }
        if (m == null) return null;
        for (Attachment x : m.attachments) {
            if (q.get("cid") != null ? q.get("cid").equals(x.cid) : String.valueOf(q.get("filename")).equals(x.filename)) {
                byte[] bytes = store.blob(x.blob);
                return bytes == null ? null : new Download(x.mediaType, bytes);
            }
        }
        return null;
    }

    /** Admin hook: an inbound mail into an account's folder (default INBOX). */
    int deliver(JsonObject j) throws IOException {
        Account a = store.account(required(j, "email"));
        if (a == null) throw new ApiError("NOT_FOUND", "no such account");
        Folder f = folder(a, str(j, "folder") == null ? Store.INBOX : str(j, "folder"), "FOLDER_DOES_NOT_EXIST");
        JsonObject from = j.getAsJsonObject("from");
        Message m = compose(a, j, new Person(required(from, "email"), str(from, "name")), null, null);
        if (num(j, "date") != null) m.date = num(j, "date");
        m.folder = f.name;
        m.uid = a.nextUid();
        a.messages.add(m);
        return m.uid;
    }

    /** A message from a send request: recipients, content and attachments (new data, or copied by cid). */
    private Message compose(Account a, JsonObject j, Person from, Message ref, Message draft) throws IOException {
        Message m = new Message();
        m.from = from;
        m.to = persons(j, "to");
        m.cc = persons(j, "cc");
        m.bcc = persons(j, "bcc");
        m.subject = str(j, "subject") == null ? "" : str(j, "subject");
        m.body = str(j, "body") == null ? "" : str(j, "body");
        m.mimeType = str(j, "mime_type", "mimeType") == null ? "text/html" : str(j, "mime_type", "mimeType");
        m.priority = bool(j, "has_priority", "hasPriority");
        m.date = Long.parseLong(DATE14.format(Instant.now()));
        List<byte[]> data = new ArrayList<>();
        long total = 0;
        for (JsonObject x : objects(j, "attachments")) {
            String encoded = str(x, "data");
            Attachment known = null;
            if (encoded == null) {
                known = find(x, ref);
                if (known == null) known = find(x, draft);
                if (known == null) throw new ApiError("REFERENCE", "attachment not found: " + str(x, "filename"));
            }
            byte[] bytes;
            try {
                bytes = encoded != null ? Base64.getMimeDecoder().decode(encoded) : store.blob(known.blob);
            } catch (IllegalArgumentException e) {
                throw new ApiError("INVALID_REQUEST", "attachment data is not Base64");
            }
            String answer = str(x, "invite_answer", "inviteAnswer");
            if (answer != null && bytes != null) {
                bytes = Ical.reply(new String(bytes, StandardCharsets.UTF_8), answer, a.email, a.displayName)
                        .getBytes(StandardCharsets.UTF_8);
            }
            Attachment att = new Attachment();
            att.filename = str(x, "filename") != null ? str(x, "filename") : known != null ? known.filename : "attachment";
            att.mediaType = str(x, "media_type", "mediaType") != null ? str(x, "media_type", "mediaType")
                    : known != null ? known.mediaType : "application/octet-stream";
            att.inlineId = str(x, "inline_id", "inlineId");
            att.cid = Store.randomHex(6);
            att.size = bytes == null ? 0 : bytes.length;
            total += att.size;
            m.attachments.add(att);
            data.add(bytes == null ? new byte[0] : bytes);
        }
        if (total > MAX_ATTACHMENT_BYTES) throw new ApiError("MESSAGE_FILE_TOO_BIG", "attachments exceed 14 MiB");
        for (int i = 0; i < data.size(); i++) m.attachments.get(i).blob = store.putBlob(data.get(i));
        return m;
    }

    private static Attachment find(JsonObject x, Message source) {
        if (source == null) return null;
        String cid = str(x, "cid"), filename = str(x, "filename");
        for (Attachment a : source.attachments) if (cid != null && cid.equals(a.cid)) return a;
        for (Attachment a : source.attachments) if (cid == null && filename != null && filename.equals(a.filename)) return a;
        return null;
    }

    // ---- folders ----

    JsonObject folders(Req r) {
        Account a = me(r, "email");
        JsonObject j = r.json();
        String parent = str(j, "folder_name", "folderName");
        if (parent != null) parent = folder(a, parent, "FOLDER_NOT_EXISTS").name;
        boolean all = bool(j, "all");
        JsonArray out = new JsonArray();
        for (Folder f : a.folders) {
            boolean child = parent == null ? !f.name.contains(".")
                    : f.name.startsWith(parent + ".") && !f.name.substring(parent.length() + 1).contains(".");
            if (!all && !child) continue;
            boolean subfolders = a.folders.stream().anyMatch(g -> g.name.startsWith(f.name + "."));
            out.add(obj("folder_name", f.name, "folder_type", f.type, "has_subfolders", subfolders,
                    "unread_count", unread(a, f.name)));
        }
        return obj("folders", out);
    }

    JsonObject folderDetail(Req r) {
        Account a = me(r, "email");
        Folder f = folder(a, required(r.json(), "folder_name", "folderName"), "FOLDER_NOT_EXISTS");
        return obj("folder_name", f.name, "unread_count", unread(a, f.name));
    }

    JsonObject emptyFolder(Req r) {
        Account a = me(r, "email");
        Folder f = folder(a, required(r.json(), "folder_name", "folderName"), "FOLDER_NOT_EXISTS");
        a.messages.removeIf(m -> m.folder.equalsIgnoreCase(f.name));
        return new JsonObject();
    }

    JsonObject createFolder(Req r) {
        Account a = me(r, "email");
        String name = required(r.json(), "folder_name", "folderName");
        validateNewName(a, name);
        a.folders.add(new Folder(name, "user"));
        return new JsonObject();
    }

    JsonObject renameFolder(Req r) {
        Account a = me(r, "email");
        JsonObject j = r.json();
        Folder f = folder(a, required(j, "folder_name", "folderName"), "FOLDER_NOT_EXISTS");
        if (!f.type.equals("user")) throw new ApiError("SYSTEM_FOLDER", "system folder");
        String to = required(j, "new_folder_name", "newFolderName");
        if (to.equals(f.name)) return new JsonObject();
        if (to.toLowerCase(Locale.ROOT).startsWith(f.name.toLowerCase(Locale.ROOT) + ".")) {
            throw new ApiError("INVALID_NAME", "a folder can't move into itself");
        }
        if (!to.equalsIgnoreCase(f.name)) validateNewName(a, to);
        String from = f.name;
        for (Folder g : a.folders) if (inTree(g.name, from)) g.name = to + g.name.substring(from.length());
        for (Message m : a.messages) if (inTree(m.folder, from)) m.folder = to + m.folder.substring(from.length());
        return new JsonObject();
    }

    JsonObject deleteFolder(Req r) {
        Account a = me(r, "email");
        Folder f = folder(a, required(r.json(), "folder_name", "folderName"), "FOLDER_NOT_EXISTS");
        if (!f.type.equals("user")) throw new ApiError("SYSTEM_FOLDER", "system folder");
        String name = f.name;
        for (Message m : a.messages) if (inTree(m.folder, name)) moveTo(a, m, a.folderOfType("trash"));
        a.folders.removeIf(g -> inTree(g.name, name));
        return new JsonObject();
    }

    private static boolean inTree(String name, String root) {
        return name.equalsIgnoreCase(root) || name.toLowerCase(Locale.ROOT).startsWith(root.toLowerCase(Locale.ROOT) + ".");
    }

    /** The rules the app's folder dialogs state: 1-15 letters or digits, no system name, no duplicate, parent exists. */
    private static void validateNewName(Account a, String name) {
        int dot = name.lastIndexOf('.');
        String segment = name.substring(dot + 1);
        if (segment.isEmpty() || segment.length() > MAX_FOLDER_NAME) throw new ApiError("INVALID_LENGTH", "1 to 15 characters");
        if (dot < 0 && RESERVED.contains(segment.toLowerCase(Locale.ROOT))) throw new ApiError("SYSTEM_FOLDER", "reserved name");
        if (!segment.matches("[A-Za-z0-9]+")) throw new ApiError("INVALID_NAME", "letters and digits only");
        if (dot >= 0 && a.folder(name.substring(0, dot)) == null) throw new ApiError("FOLDER_NOT_EXISTS", "no parent folder");
        if (a.folder(name) != null) throw new ApiError("FOLDER_EXISTS", "folder exists");
    }

    private static int unread(Account a, String folder) {
        return (int) a.messages.stream().filter(m -> !m.read && m.folder.equalsIgnoreCase(folder)).count();
    }

    // ---- contacts (names travel Base64) ----

    JsonObject contacts(Req r, boolean sync) {
        Account a = me(store, r);
        for (JsonObject c : objects(r.json(), "contacts")) {
            String email = required(c, "email").toLowerCase(Locale.ROOT);
            String name = str(c, "name") == null ? "" : new String(decode(str(c, "name")), StandardCharsets.UTF_8);
            if (!name.isEmpty() || !a.contacts.containsKey(email)) a.contacts.put(email, name);
        }
        if (!sync) return new JsonObject();
        JsonArray out = new JsonArray();
        a.contacts.forEach((email, name) -> out.add(obj("email", email,
                "name", name.isEmpty() ? null : Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8)))));
        return obj("contacts", out);
    }

    JsonObject deleteContacts(Req r) {
        Account a = me(store, r);
        JsonElement e = get(r.json(), "emails");
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> a.contacts.remove(x.getAsString().toLowerCase(Locale.ROOT)));
        return new JsonObject();
    }

    private static byte[] decode(String b64) {
        try {
            return Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw new ApiError("INVALID_REQUEST", "contact name is not Base64");
        }
    }

    // ---- JSON shapes ----

    private JsonArray previews(List<Message> ms) {
        JsonArray a = new JsonArray();
        ms.forEach(m -> a.add(preview(m)));
        return a;
    }

    private JsonObject preview(Message m) {
        String text = text(m.body);
        return obj("uid", m.uid, "sender", person(m.from), "to", persons(m.to), "subject", m.subject,
                "has_attachment", hasAttachment(m), "has_calendar", calendarPart(m) != null,
                "has_priority", m.priority, "starred", m.starred, "read", m.read, "date", m.date,
                "answered", m.answered, "forwarded", m.forwarded,
                "snippet", text.length() > 120 ? text.substring(0, 120) : text);
    }

    private static boolean hasAttachment(Message m) {
        return m.attachments.stream().anyMatch(x -> x.inlineId == null);
    }

    private static Attachment calendarPart(Message m) {
        for (Attachment x : m.attachments) if (x.mediaType.toLowerCase(Locale.ROOT).startsWith("text/calendar")) return x;
        return null;
    }

    private JsonObject invite(Message m) {
        Attachment x = calendarPart(m);
        try {
            byte[] bytes = x == null ? null : store.blob(x.blob);
            return bytes == null ? null : Ical.invite(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static JsonObject person(Person p) {
        return obj("email", p.email, "name", p.name);
    }

    private static JsonArray persons(List<Person> ps) {
        JsonArray a = new JsonArray();
        ps.forEach(p -> a.add(person(p)));
        return a;
    }

    private static List<Person> persons(JsonObject j, String key) {
        List<Person> out = new ArrayList<>();
        for (JsonObject p : objects(j, key)) out.add(new Person(required(p, "email"), str(p, "name")));
        return out;
    }

    /** Plain text of an HTML or text body, whitespace collapsed. */
    static String text(String body) {
        return body.replaceAll("(?s)<(style|script)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
                .replaceAll("\\s+", " ").trim();
    }

    private static boolean has(String s, String part) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static boolean hasPerson(List<Person> ps, String part) {
        return ps.stream().anyMatch(p -> has(p.email, part) || has(p.name, part));
    }

    /** Minimal iCalendar reading (first VEVENT) and REPLY writing for invites. */
    static final class Ical {
        private Ical() {
        }

        static List<String> lines(String ics) {
            List<String> out = new ArrayList<>();
            for (String l : ics.split("\r?\n")) {
                if ((l.startsWith(" ") || l.startsWith("\t")) && !out.isEmpty()) {
                    out.set(out.size() - 1, out.get(out.size() - 1) + l.substring(1));
                } else if (!l.isEmpty()) {
                    out.add(l);
                }
            }
            return out;
        }

        /** [name, params (";"-joined, upper-case keys), value] of one content line. */
        static String[] split(String line) {
            boolean quoted = false;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '"') quoted = !quoted;
                if (c == ':' && !quoted) {
                    String head = line.substring(0, i);
                    int semi = head.indexOf(';');
                    return new String[] {(semi < 0 ? head : head.substring(0, semi)).toUpperCase(Locale.ROOT),
                            semi < 0 ? "" : head.substring(semi + 1), line.substring(i + 1)};
                }
            }
            return new String[] {line.toUpperCase(Locale.ROOT), "", ""};
        }

        static String param(String params, String name) {
            for (String p : params.split(";")) {
                int eq = p.indexOf('=');
                if (eq > 0 && p.substring(0, eq).equalsIgnoreCase(name)) return p.substring(eq + 1).replace("\"", "");
            }
            return null;
        }

        static String unescape(String v) {
            return v.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\");
        }

        static long date14(String value, String params) {
            String tz = param(params, "TZID");
            LocalDateTime t = value.length() == 8 ? LocalDate.parse(value, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay()
                    : LocalDateTime.parse(value.substring(0, 15), DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss"));
            ZoneId zone = value.endsWith("Z") || tz == null ? ZoneOffset.UTC : ZoneId.of(tz);
            return Long.parseLong(DATE14.format(t.atZone(zone).toInstant()));
        }

        private static String b64(String s) {
            return s == null ? null : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
        }

        private static JsonObject who(String[] l) {
            String email = l[2].replaceFirst("(?i)^mailto:", "");
            return obj("email", email, "name", b64(param(l[1], "CN")));
        }

        /** The invite object of a mail detail: texts and names Base64, instants as 14-digit UTC numbers. */
        static JsonObject invite(String ics) {
            String method = null;
            JsonObject ev = null;
            JsonArray attendees = new JsonArray();
            for (String line : lines(ics)) {
                String[] l = split(line);
                if (l[0].equals("METHOD")) method = l[2].trim();
                else if (l[0].equals("BEGIN") && l[2].equalsIgnoreCase("VEVENT") && ev == null) ev = new JsonObject();
                else if (l[0].equals("END") && l[2].equalsIgnoreCase("VEVENT") && ev != null) break;
                else if (ev != null) {
                    switch (l[0]) {
                        case "UID": ev.addProperty("uid", l[2]); break;
                        case "ORGANIZER": ev.add("organizer", who(l)); break;
                        case "ATTENDEE": attendees.add(who(l)); break;
                        case "LOCATION": ev.addProperty("location", b64(unescape(l[2]))); break;
                        case "SUMMARY": ev.addProperty("summary", b64(unescape(l[2]))); break;
                        case "DESCRIPTION": ev.addProperty("description", b64(unescape(l[2]))); break;
                        case "CREATED": ev.addProperty("created", date14(l[2], l[1])); break;
                        case "DTSTART": ev.addProperty("start", date14(l[2], l[1])); break;
                        case "DTEND": ev.addProperty("end", date14(l[2], l[1])); break;
                        default: break;
                    }
                }
            }
            if (ev == null) return null;
            for (String key : new String[] {"uid", "location", "summary", "description"}) {
                if (!ev.has(key)) ev.addProperty(key, "");
            }
            if (!ev.has("organizer")) ev.add("organizer", obj("email", ""));
            ev.add("attendees", attendees);
            ev.addProperty("method", method == null ? "REQUEST" : method.toUpperCase(Locale.ROOT));
            return ev;
        }

        /** An iCalendar REPLY to the given invite: the attendee (the replying account) with its answer. */
        static String reply(String ics, String answer, String email, String name) {
            String status = answer.toUpperCase(Locale.ROOT).replace(' ', '_');
            if (status.startsWith("ACCEPT")) status = "ACCEPTED";
            else if (status.startsWith("DECLIN")) status = "DECLINED";
            else if (status.startsWith("TENTATIVE") || status.startsWith("MAYBE")) status = "TENTATIVE";
            StringBuilder out = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in backend//EN\r\n"
                    + "METHOD:REPLY\r\nBEGIN:VEVENT\r\n");
            boolean inEvent = false;
            for (String line : lines(ics)) {
                String[] l = split(line);
                if (l[0].equals("BEGIN") && l[2].equalsIgnoreCase("VEVENT")) inEvent = true;
                else if (l[0].equals("END") && l[2].equalsIgnoreCase("VEVENT")) break;
                else if (inEvent && Set.of("UID", "SEQUENCE", "DTSTART", "DTEND", "SUMMARY", "ORGANIZER", "RECURRENCE-ID").contains(l[0])) {
                    out.append(line).append("\r\n");
                }
            }
            out.append("DTSTAMP:").append(DATE14.format(Instant.now()).substring(0, 8)).append('T')
                    .append(DATE14.format(Instant.now()).substring(8)).append("Z\r\n")
                    .append("ATTENDEE;PARTSTAT=").append(status).append(";CN=\"").append(name.replace("\"", ""))
                    .append("\":mailto:").append(email).append("\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
            return out.toString();
        }
    }
}
