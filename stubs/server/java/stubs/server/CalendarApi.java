// Stand-in for the mail provider's backend (not the provider's code): the calendar service (user info, config,
// events list/create/edit/delete). Events keep the time zone they were written in and are listed in the zone
// the app asks for; all-day events keep their wall-clock values; the rule is echoed as stored.
package stubs.server;

import static stubs.server.Api.bool;
import static stubs.server.Api.get;
import static stubs.server.Api.obj;
import static stubs.server.Api.objects;
import static stubs.server.Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import stubs.server.Api.ApiError;
import stubs.server.Api.Req;
import stubs.server.Store.Account;
import stubs.server.Store.Event;

final class CalendarApi {

    static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> FREQUENCIES = Set.of("DAILY", "WEEKLY", "MONTHLY", "YEARLY");

    private final Store store;

    CalendarApi(Store store) {
        this.store = store;
    }

    JsonObject userInfo(Req r) {
        Account a = MailApi.me(store, r);
        return obj("default_calendar", a.defaultCalendar, "calendars", a.calendars);
    }

    JsonObject config(Req r) {
        Account a = MailApi.me(store, r);
        return a.calendarConfig != null ? a.calendarConfig : obj("viewFormat", "day", "alarmEnabled", true, "alarmTime", 15,
                "eventLength", 60, "timezone", ZoneId.systemDefault().getId());
    }

    JsonObject setConfig(Req r) {
        Account a = MailApi.me(store, r);
        JsonObject j = r.json();
        try {
            a.calendarConfig = obj("viewFormat", j.get("viewFormat").getAsString(),
                    "alarmEnabled", j.get("alarmEnabled").getAsBoolean(), "alarmTime", j.get("alarmTime").getAsInt(),
                    "eventLength", j.get("eventLength").getAsInt(), "timezone", zone(j.get("timezone").getAsString()).getId());
        } catch (NullPointerException | UnsupportedOperationException | IllegalStateException | NumberFormatException e) {
            throw new ApiError("INVALID_CONFIG", "incomplete calendar config");
        }
        return a.calendarConfig;
    }

    /** [calendar_events]: GET lists, POST creates; /{uid} edits; /{uid}/remove deletes. */
    JsonObject events(Req r) {
        Account a = MailApi.me(store, r);
        if (r.rest.isEmpty()) return r.method.equals("GET") ? list(a, r) : save(a, r, UUID.randomUUID().toString());
        if (r.rest.endsWith("/remove")) {
            a.events.remove(r.rest.substring(0, r.rest.length() - "/remove".length()));
            return new JsonObject();
        }
        return save(a, r, r.rest);
    }

    private JsonObject list(Account a, Req r) {
        String calendar = calendar(a, r.query.get("calendar"));
        ZoneId tz = zone(r.query.getOrDefault("timezone", ZoneId.systemDefault().getId()));
        JsonArray out = new JsonArray();
        for (Event e : a.events.values()) {
            if (!e.calendar.equals(calendar)) continue;
            boolean owner = e.organizer == null || e.organizer.isEmpty() || e.organizer.equalsIgnoreCase(a.email);
            out.add(obj("uid", e.uid, "name", e.name, "start", in(e, e.start, tz), "end", in(e, e.end, tz),
                    "allDay", e.allDay, "description", e.description, "rawDescription", e.description,
                    "attendees", e.attendees, "rrule", e.rrule, "meeting", e.attendees.size() > 0, "owner", owner,
                    "organizer", e.organizer == null || e.organizer.isEmpty() ? a.email : e.organizer,
                    "reminder", e.reminder, "color", e.color, "location", e.location));
        }
        return obj("events", out);
    }

    /** Create (new uid) or replace (given uid; an unknown uid is created under it). */
    private JsonObject save(Account a, Req r, String uid) {
        JsonObject j = r.json();
        if (uid.contains("]") || uid.contains("/")) throw new ApiError("INVALID_EVENT", "invalid uid");
        Event e = new Event();
        e.uid = uid;
        e.calendar = calendar(a, str(j, "calendar"));
        e.timezone = zone(str(j, "timezone") == null ? ZoneId.systemDefault().getId() : str(j, "timezone")).getId();
        e.name = str(j, "name") == null ? "" : str(j, "name");
        e.start = when(str(j, "start"));
        e.end = when(str(j, "end"));
        if (LocalDateTime.parse(e.end, WHEN).isBefore(LocalDateTime.parse(e.start, WHEN))) {
            throw new ApiError("INVALID_DATE", "end before start");
        }
        e.allDay = bool(j, "allDay");
        e.description = str(j, "description") == null ? "" : str(j, "description");
        e.attendees = new JsonArray();
        for (JsonObject p : objects(j, "attendees")) {
            if (str(p, "email") != null) e.attendees.add(obj("email", str(p, "email"), "name", str(p, "name")));
        }
        e.rrule = rule(get(j, "rrule"));
        e.organizer = str(j, "organizer");
        e.reminder = empty(str(j, "reminder"));
        e.color = empty(str(j, "color"));
        e.location = empty(str(j, "location"));
        a.events.put(uid, e);
        return obj("uid", e.uid, "name", e.name, "description", e.description, "start", e.start, "end", e.end);
    }

    private static JsonObject rule(JsonElement r) {
        if (r == null || !r.isJsonObject()) return null;
        JsonObject o = r.getAsJsonObject();
        String frequency = String.valueOf(str(o, "frequency")).toUpperCase(Locale.ROOT);
        if (!FREQUENCIES.contains(frequency)) throw new ApiError("INVALID_FREQUENCY", "unknown frequency " + frequency);
        JsonArray values = new JsonArray();
        JsonElement v = get(o, "frequencyValues");
        if (v != null && v.isJsonArray()) v.getAsJsonArray().forEach(x -> values.add(x.getAsInt()));
        String end = str(o, "end");
        JsonArray excluded = new JsonArray();
        JsonElement x = get(o, "excludedDates");
        if (x != null && x.isJsonArray()) {
            for (JsonElement d : x.getAsJsonArray()) {
                try {
                    excluded.add(LocalDate.parse(d.getAsString()).toString());
                } catch (DateTimeException ex) {
                    throw new ApiError("INVALID_DATE", "excluded date " + d);
                }
            }
        }
        return obj("frequency", frequency, "frequencyValues", values,
                "end", end == null || end.isEmpty() ? "" : when(end), "excludedDates", excluded);
    }

    private static String calendar(Account a, String name) {
        if (name == null || name.isEmpty()) return a.defaultCalendar;
        if (!a.calendars.contains(name)) throw new ApiError("CALENDAR_NOT_FOUND", "no calendar " + name);
        return name;
    }

    private static ZoneId zone(String id) {
        try {
            return ZoneId.of(id);
        } catch (DateTimeException e) {
            throw new ApiError("INVALID_TIMEZONE", "unknown time zone " + id);
        }
    }

    private static String when(String s) {
        try {
            return LocalDateTime.parse(String.valueOf(s), WHEN).format(WHEN);
        } catch (DateTimeException e) {
            throw new ApiError("INVALID_DATE", "expected yyyy-MM-dd HH:mm:ss: " + s);
        }
    }

    private static String in(Event e, String value, ZoneId tz) {
        return e.allDay ? value : LocalDateTime.parse(value, WHEN).atZone(ZoneId.of(e.timezone))
                .withZoneSameInstant(tz).toLocalDateTime().format(WHEN);
    }

    private static String empty(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
