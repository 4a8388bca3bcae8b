// Stand-in for the app's backend: the chat service the IM stand-in talks to (rooms, members, text
// and CMD messages, long-poll delivery). All state is guarded by the server's monitor.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.m;

final class Chat {
    static final class Room {
        final String id, name;
        final Set<String> members = new LinkedHashSet<>();
        Room(String id, String name) { this.id = id; this.name = name; }
    }

    private static final class Box {
        final List<Object> msgs = new ArrayList<>(), events = new ArrayList<>();
        /** Counts polls: only the latest gets the queue (an older one still waiting was given up by its client). */
        int poll;
    }

    private final StubServer s;
    final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Box> boxes = new HashMap<>();
    private int seq;

    Chat(StubServer s) { this.s = s; }

    Room open(String id, String name) {
        Room r = new Room(id, name);
        rooms.put(id, r);
        return r;
    }

    Object route(StubServer.Req r) throws InterruptedException {
        String u = r.p.get("username");
        if (s.imUser(u, r.p.get("token")) == null) throw new StubServer.ApiError(-1, "not logged in");
        Room room;
        switch (r.path) {
            case "im/login":
                box(u);
                return m();
            case "im/logout":
                drop(u);
                return m();
            case "im/room/join":
                room = need(r);
                if (room.members.add(u)) event(room, u, "member_joined");
                return info(room);
            case "im/room/leave":
                room = rooms.get(r.p.get("room"));
                if (room != null) leave(room, u);
                return m();
            case "im/room/info":
                return info(need(r));
            case "im/rooms": {
                List<Room> all = new ArrayList<>(rooms.values());
                int from = StubServer.num(r.p.get("cursor"), 0), size = Math.max(1, StubServer.num(r.p.get("page_size"), 20));
                List<Object> list = new ArrayList<>();
                for (int k = from; k < Math.min(all.size(), from + size); k++) list.add(info(all.get(k)));
                return m("list", list, "cursor", from + size < all.size() ? String.valueOf(from + size) : "");
            }
            case "im/send": {
                room = rooms.get(r.p.get("to"));
                if (room == null) throw new StubServer.ApiError(1, "聊天室不存在");
                if (!room.members.contains(u)) throw new StubServer.ApiError(1, "不在聊天室中");
                Object attrs = Json.parse(r.p.getOrDefault("attrs", "{}").isEmpty() ? "{}" : r.p.get("attrs"));
                String type = "cmd".equals(r.p.get("type")) ? "cmd" : "txt";
                @SuppressWarnings("unchecked") Map<String, Object> a = attrs instanceof Map ? (Map<String, Object>) attrs : m();
                return m("msg_id", send(u, room, type, r.p.getOrDefault("body", ""), a));
            }
            case "im/poll": {
                int t = Math.min(20, Math.max(0, StubServer.num(r.p.get("timeout"), 20)));
                long end = System.currentTimeMillis() + t * 1000L;
                Box b = box(u);
                int mine = ++b.poll;
                while (b.poll == mine && b.msgs.isEmpty() && b.events.isEmpty() && !s.stopped) {
                    long w = end - System.currentTimeMillis();
                    if (w <= 0) break;
                    s.wait(w);
                }
                if (b.poll != mine) return m("messages", new ArrayList<>(), "events", new ArrayList<>());
                Map<String, Object> out = m("messages", new ArrayList<>(b.msgs), "events", new ArrayList<>(b.events));
                b.msgs.clear();
                b.events.clear();
                return out;
            }
            default:
                return null;
        }
    }

    /** Queues a room message for every member except the sender; returns its id. */
    String send(String from, Room room, String type, String body, Map<String, Object> attrs) {
        String id = "m" + (++seq);
        Map<String, Object> msg = m("msg_id", id, "from", from, "to", room.id, "type", type, "body", body,
                "attrs", attrs, "time", System.currentTimeMillis());
        for (String mem : room.members) if (!mem.equals(from)) add(box(mem).msgs, msg);
        s.notifyAll();
        return id;
    }

    /** The user leaves every room and loses the queue (IM logout, or the API session ends). */
    void drop(String u) {
        for (Room x : rooms.values()) leave(x, u);
        boxes.remove(u);
        s.notifyAll();
    }

    private Room need(StubServer.Req r) {
        Room room = rooms.get(r.p.get("room"));
        if (room == null) throw new StubServer.ApiError(1, "聊天室不存在");
        return room;
    }

    private void leave(Room room, String u) {
        if (room.members.remove(u)) event(room, u, "member_exited");
    }

    private void event(Room room, String u, String type) {
        Map<String, Object> e = m("type", type, "room", room.id, "room_name", room.name, "member", u);
        for (String mem : room.members) if (!mem.equals(u)) add(box(mem).events, e);
        s.notifyAll();
    }

    private static void add(List<Object> q, Object v) {
        q.add(v);
        if (q.size() > 500) q.remove(0);
    }

    private Box box(String u) {
        Box b = boxes.get(u);
        if (b == null) boxes.put(u, b = new Box());
        return b;
    }

    private static Map<String, Object> info(Room room) {
        return m("id", room.id, "name", room.name, "member_count", room.members.size());
    }
}
