#!/usr/bin/env python3
"""Stand-in game server: a plain replacement for the game's server, not the real one.

It listens on loopback at the port of stubs/server.conf, does the key exchange
and the XOR framing of the client's wire format (PacketReader, SocketClient2),
logs each request with its fields decoded, and answers from stubs/world.txt.
"""
import os
import random
import socket
import struct
import threading
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
BIG = (-51, -52, -54)  # ops whose length has 4 bytes, keyed last byte first

# request ops (Controller) and their fields: b byte, h short, i int, s utf, S n utfs
REQUESTS = {
    1: ("status", "b"), 2: ("command", "b"), 3: ("chat", "s"), 4: ("trade", "bsbhi"),
    5: ("item info", "bb"), 6: ("asset", "bh"), 7: ("chat answer", "bi"),
    8: ("clan member", "bi"), 9: ("clan donation", "bi"), 10: ("player request", "bs"),
    11: ("player command", "bs"), 12: ("player action", "bs"), 13: ("party invite", "bs"),
    14: ("clan text", "bs"), 15: ("clan command", "b"), 16: ("form answers", "hS"),
    17: ("form choice", "hhS"), 18: ("buy", "isshib"), 19: ("ping", "h"),
    20: ("npc talk", "b"), 21: ("quest", "hbb"),
}


def settings(path):
    conf = {}
    for line in open(path):
        line = line.strip()
        if line and not line.startswith("#"):
            key, value = line.split("=", 1)
            conf[key.strip()] = value.strip()
    return conf


class Reader:
    def __init__(self, data):
        self.data, self.pos = data, 0

    def take(self, fmt, size):
        value = struct.unpack(">" + fmt, self.data[self.pos:self.pos + size])[0]
        self.pos += size
        return value

    def utf(self):
        n = self.take("H", 2)
        text = self.data[self.pos:self.pos + n].decode("utf-8", "replace")
        self.pos += n
        return text

    def fields(self, kinds):
        out = []
        for k in kinds:
            if k == "b":
                out.append(self.take("b", 1))
            elif k == "h":
                out.append(self.take("h", 2))
            elif k == "i":
                out.append(self.take("i", 4))
            elif k == "s":
                out.append(self.utf())
            elif k == "S":
                out.append([self.utf() for _ in range(self.take("b", 1))])
        return out


def load_world(path):
    """The data file: after the map line its rows of tiles, then |-separated records by their first word."""
    world = {"tiles": [], "sheets": {}}
    for line in open(path):
        line = line.strip()
        if line and set(line) <= set("#."):
            world["tiles"].append([1 if c == "#" else 0 for c in line])
        elif line and not line.startswith("#"):
            f = line.split("|")
            if f[0] == "map":
                world["map"] = int(f[1])
            elif f[0] == "sheet":
                world["sheets"][int(f[1])] = [int(x) for x in f[2:6]]
            else:
                world.setdefault(f[0], []).append(f[1:])
    return world


def png(width, height, cells, seed):
    """A plain placeholder picture: one shaded box per cell, columns x rows."""
    cols, rows = cells
    cw, ch = width // cols, height // rows
    base = [(seed * 71) % 200 + 40, (seed * 37) % 200 + 40, (seed * 13) % 200 + 40]
    raw = b""
    for y in range(height):
        raw += b"\0"
        for x in range(width):
            edge = x % cw in (0, cw - 1) or y % ch in (0, ch - 1)
            shade = (x // cw * rows + y // ch) * 12
            raw += bytes(0 if edge else min(255, c + shade) for c in base) + (b"\xff")
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def sheet_png(world, sheet_id):
    cols, rows, cw, ch = world["sheets"].get(sheet_id, [3, 5, 16, 24])
    return png(cols * cw, rows * ch, (cols, rows), sheet_id)


def utf(text):
    data = text.encode("utf-8")
    return struct.pack(">H", len(data)) + data


def pack(fmt, *values):
    """struct.pack with 's' for a UTF string."""
    out = b""
    for kind, value in zip(fmt, values):
        out += utf(value) if kind == "s" else struct.pack(">" + kind, value)
    return out


class Client:
    def __init__(self, sock, number, world):
        self.sock, self.number, self.world = sock, number, world
        self.key, self.rpos, self.wpos = None, 0, 0
        self.lock = threading.Lock()

    def log(self, text):
        print("[client %d] %s" % (self.number, text), flush=True)

    def read(self, n):
        data = b""
        while len(data) < n:
            part = self.sock.recv(n - len(data))
            if not part:
                raise EOFError
            data += part
        return data

    def decode(self, data):
        out = bytearray(data)
        for i in range(len(out)):
            out[i] ^= self.key[self.rpos]
            self.rpos = (self.rpos + 1) % len(self.key)
        return bytes(out)

    def encode(self, data):
        out = bytearray(data)
        for i in range(len(out)):
            out[i] ^= self.key[self.wpos]
            self.wpos = (self.wpos + 1) % len(self.key)
        return bytes(out)

    def handshake(self):
        op, n = struct.unpack(">bH", self.read(3))
        self.read(n)
        if op != -40:
            raise EOFError
        raw = bytes(random.randrange(1, 256) for _ in range(8))
        self.sock.sendall(struct.pack(">bHb", -40, len(raw) + 1, len(raw)) + raw)
        chained = bytearray(raw)
        for i in range(len(chained) - 1):
            chained[i + 1] ^= chained[i]
        self.key = bytes(chained)
        self.log("handshake: key of %d bytes sent" % len(raw))

    def send(self, op, payload):
        """One encrypted frame to the client."""
        with self.lock:
            head = self.encode(struct.pack(">b", op))
            if op in BIG:
                size = struct.pack(">I", len(payload))
                keyed = self.encode(size[::-1])  # the client decodes the last byte first
                head += keyed[::-1]
            else:
                head += self.encode(struct.pack(">H", len(payload)))
            self.sock.sendall(head + self.encode(payload))

    def serve(self):
        self.handshake()
        while True:
            head = self.decode(self.read(3))
            op, n = struct.unpack(">bH", head)
            payload = self.decode(self.read(n))
            name, kinds = REQUESTS.get(op, ("op %d" % op, ""))
            try:
                values = Reader(payload).fields(kinds)
            except struct.error:
                values = [payload.hex()]
            self.log("request %d %s %s" % (op, name, values))
            answer = getattr(self, "on_%d" % op, None)
            if answer:
                answer(*values)

    # --- answers to the requests -------------------------------------------------

    def on_2(self, code):
        """Command 0: enter the game (the world of the data file is sent); 1: the quests again."""
        if code == 0:
            self.send_world()
        elif code == 1:
            self.send_quests()

    def on_6(self, kind, asset):
        """An art request: a plain placeholder picture of that id."""
        if kind == 110:
            self.send(-51, pack("h", asset) + sheet_png(self.world, asset))
        else:
            self.send(-52, pack("h", asset) + png(16, 16, (1, 1), asset))
        self.log("sent %s %d" % ("sheet" if kind == 110 else "effect picture", asset))

    def on_3(self, line):
        """A chat line: "@name line" goes to that player, who answers from the data file;
        any other line is said to all, and comes back as said by the own player."""
        if line.startswith("@"):
            name = line[1:].split(" ", 1)[0]
            for who, answer in self.world.get("answer", []):
                if who == name:
                    self.send(27, pack("ss", name, answer))
            return
        i, name = self.world["me"][0][:2]
        self.send(26, pack("iss", int(i), name, line))

    def on_20(self, npc):
        """Talking to an NPC (by id or type): the quests, and the next of its forms."""
        self.send_quests()
        types = [n[0] for n in self.world.get("npc", []) if int(n[17]) == npc]
        forms = [f for f in self.world.get("form", []) if int(f[0]) == npc or f[0] in types]
        if not forms:
            return
        self.talks = getattr(self, "talks", 0) + 1
        f = forms[(self.talks - 1) % len(forms)]
        if f[1] == "text":
            self.send(40, pack("hss", int(f[2]), f[3], f[4]))
        elif f[1] == "number":
            self.send(41, pack("hsss", int(f[2]), f[3], f[4], f[5]))
        else:
            self.send(42, pack("hhsb", int(f[2]), int(f[3]), f[4], len(f) - 5) + b"".join(utf(x) for x in f[5:]))
        self.log("sent the %s form %s" % (f[1], f[2]))

    def item(self, f):
        """An item record from data fields: id, name, sheet, category, amount, tradable, text."""
        return pack("isibibs", int(f[0]), f[1], int(f[2]), int(f[3]), int(f[4]), int(f[5]), f[6])

    def on_5(self, kind, item):
        """Item details: the lines of the data file."""
        for f in self.world.get("info", []):
            if int(f[0]) == item:
                rows = [[r.rsplit(":", 1) for r in group.split(";") if r] for group in f[1:3]]
                payload = pack("i", item)
                for group in rows:
                    payload += pack("b", len(group)) + b"".join(pack("sb", t, int(st)) for t, st in group)
                self.send(30, payload)

    def on_12(self, action, name):
        """Action 2: the profile of a player of the data file, with what it wears."""
        if action != 2:
            return
        for p in self.world.get("player", []):
            if p[1] == name:
                pid = p[0]
                title, level, shop = next(([x[1], x[2], x[3]] for x in self.world.get("profile", []) if x[0] == pid), ["", 1, 0])
                wear = [x[1:] for x in self.world.get("wear", []) if x[0] == pid]
                payload = pack("issiiihi", int(pid), name, title, int(level), int(p[4]), int(p[5]), int(p[6]), int(shop))
                payload += pack("b", len(wear)) + b"".join(pack("b", int(x[0])) + self.item(x[1:]) for x in wear)
                self.send(29, payload)

    def on_4(self, step, text, category, item, money):
        """The trade: 0 asks a player to trade (the partner opens it and offers), 4 locks (the
        partner locks too), 5 confirms (done), 6 cancels, 9 says a line (the partner answers)."""
        w = self.world
        if step == 0:
            self.partner = next((p[0] for p in w.get("player", []) if p[1] == text), None)
            if self.partner is None:
                return
            self.send(32, pack("s", text))
            for f in w.get("offer", []):
                if f[0] == self.partner:
                    self.send(33, pack("b", 2) + self.item(f[1:]))
            for f in w.get("offermoney", []):
                if f[0] == self.partner:
                    self.send(34, pack("i", int(f[1])))
        elif step == 4:
            self.send(35, pack("b", 2))
        elif step == 5:
            self.send(39, pack("b", 1))
        elif step == 6:
            self.send(39, pack("b", 0))
        elif step == 9:
            for f in w.get("tradechat", []):
                if f[0] == getattr(self, "partner", None):
                    self.send(37, pack("s", f[1]))

    def quests(self):
        """This client's quests: the data file's, in the lists they have moved to."""
        if not hasattr(self, "quest_lists"):
            self.quest_lists = {int(q[0]): int(q[5]) for q in self.world.get("quest", [])}
        return self.quest_lists

    def send_quests(self):
        lists = self.quests()
        for number in range(5):
            chosen = [q for q in self.world.get("quest", []) if lists[int(q[0])] == number]
            payload = pack("bb", number, len(chosen))
            for q in chosen:
                goals = [g.split(":") for g in q[6].split(",") if g]
                notes = [n for n in q[7].split(";") if n]
                payload += pack("hssbbb", int(q[0]), q[1], q[2], int(q[3]), int(q[4]), 1 if number == 1 else 0)
                payload += pack("b", len(goals)) + b"".join(pack("hhh", *[int(x) for x in g]) for g in goals)
                payload += pack("b", len(notes)) + b"".join(utf(n) for n in notes)
            self.send(51, payload)

    def on_21(self, quest, state, action):
        """A quest changes: 0 taken, 1 handed in, 2 given up; the lists are sent again."""
        lists = self.quests()
        if quest in lists:
            lists[quest] = {0: 1, 1: 3, 2: 0}[action]
            self.log("quest %d is now in list %d" % (quest, lists[quest]))
        self.send_quests()

    def send_clan(self, clan_id):
        """A clan's panel: own (0) or another (1); the funds with the donations made so far."""
        own = int(self.world["myclan"][0][0])
        for c in self.world.get("clan", []):
            if int(c[0]) == clan_id:
                funds = int(c[12]) + getattr(self, "donated", 0) * (clan_id == own)
                items = [i.split(":") for i in c[14].split(",") if i]
                self.send(53, pack("bihhshhihhissqi", 0 if clan_id == own else 1, clan_id, int(c[1]), int(c[2]), c[3],
                                   int(c[4]), int(c[5]), int(c[6]), int(c[7]), int(c[8]), int(c[9]), c[10], c[11], funds, int(c[13]))
                          + pack("b", len(items)) + b"".join(pack("iis", int(a), int(b), n) for a, b, n in items))

    def on_8(self, action, clan):
        """13: a clan's information; 0: asks to join it (only logged)."""
        if action == 13:
            self.send_clan(clan)

    def on_9(self, currency, amount):
        """A donation to the own clan: its funds grow."""
        self.donated = getattr(self, "donated", 0) + amount
        self.log("the clan's funds grow by %d" % amount)

    def on_10(self, action, name):
        """14: the clan stats: the other clan's panel."""
        if action == 14:
            own = int(self.world["myclan"][0][0])
            other = next((int(c[0]) for c in self.world.get("clan", []) if int(c[0]) != own), None)
            if other is not None:
                self.send_clan(other)

    def on_19(self, monster):
        """A monster's keep-alive: it chases the own player if the data file says so."""
        me = int(self.world["me"][0][0])
        for m in self.world.get("monster", []):
            if int(m[0]) == monster:
                self.send(7, pack("ibi", monster, int(m[8]), me))

    def send_world(self):
        w = self.world
        tiles = w["tiles"]
        payload = pack("hBB", w["map"], len(tiles[0]), len(tiles))
        payload += b"".join(bytes(row) for row in tiles)
        payload += pack("B", len(w.get("spawn", [])))
        for x, y in w.get("spawn", []):
            payload += pack("hh", int(x), int(y))
        i, name, x, y, hp, max_hp, sheet = w["me"][0]
        payload += pack("ishhiih", int(i), name, int(x), int(y), int(hp), int(max_hp), int(sheet))
        self.send(1, payload)
        for i, name, x, y, hp, max_hp, sheet, d in w.get("player", []):
            self.send(2, pack("ishhiihb", int(i), name, int(x), int(y), int(hp), int(max_hp), int(sheet), int(d)))
        for i, model, kind, name, x, y, max_hp, elevation, chases in w.get("monster", []):
            self.send(5, pack("ihbshhib", int(i), int(model), int(kind), name, int(x), int(y), int(max_hp), int(elevation)))
        for i, model, owner, kind, level, profession in w.get("pet", []):
            cols, rows, cw, ch = w["sheets"].get(int(model), [2, 4, 16, 16])
            frames = pack("bBBB", 0, cw, ch, rows) + b"".join(pack("B", 2) + bytes([0, 1]) for _ in range(8))
            self.send(12, pack("ihibbbh", int(i), int(model), int(owner), int(kind), int(level), int(profession), len(frames)) + frames)
        for f in w.get("npc", []):
            npc, x, y, dx, dy, strip, name, text, row, col, wide, high, frames, delay, label, menu, slot, kind = f
            stats = bytes(12) + bytes([int(frames), int(delay), int(label)])
            picture = png(24, 8 * int(strip), (1, int(strip)), int(npc) + 50)
            self.send(15, pack("bhhbbbsshhbb", int(npc), int(x), int(y), int(dx), int(dy), int(strip), name, text,
                               int(row), int(col), int(wide), int(high))
                      + pack("B", len(stats)) + stats + pack("i", len(picture)) + picture
                      + pack("B", int(strip)) + bytes(range(int(strip))) + pack("bbb", int(menu), int(slot), int(kind)))
        marks = pack("B", len(w.get("marker", []))) + b"".join(pack("bhh", *[int(x) for x in m]) for m in w.get("marker", []))
        marks += pack("B", len(w.get("party", []))) + b"".join(pack("shhh", p[0], *[int(x) for x in p[1:]]) for p in w.get("party", []))
        quest = w.get("questmark", [])
        marks += pack("bhhh", 1, *[int(x) for x in quest[0]]) if quest else pack("b", 0)
        self.send(23, marks)
        items = w.get("item", [])
        self.send(31, pack("ib", int(w["money"][0][0]), len(items)) + b"".join(self.item(f) for f in items))
        c = w["character"][0]
        stats = [int(x) for x in c[9].split(",")]
        bonuses = [b.split(":") for b in c[11].split(",")]
        clan, rank, expired = w["myclan"][0]
        self.send(52, pack("ibb", int(clan), int(rank), int(expired)))
        names = w.get("objectives", [[]])[0]
        self.send(54, pack("B", len(names)) + b"".join(utf(name) for name in names))
        self.send(50, pack("shhibhhhh", c[0], int(c[1]), int(c[2]), int(c[3]), int(c[4]), int(c[5]), int(c[6]), int(c[7]), int(c[8]))
                  + pack("b", len(stats)) + b"".join(pack("h", x) for x in stats) + pack("h", int(c[10]))
                  + pack("b", len(bonuses)) + b"".join(pack("bh", int(t), int(v)) for t, v in bonuses))
        self.send_quests()
        places = w["places"][0]
        self.send(25, pack("hB", int(places[0]), len(places) - 1) + b"".join(utf(name) for name in places[1:]))
        self.log("sent the world of map %d" % w["map"])
        threading.Thread(target=self.live, daemon=True).start()

    def live(self):
        """Every few seconds the other players take a step, the pets and monsters attack, a monster
        rushes once, the NPCs speak and the effects play."""
        w = self.world
        players = [[int(p[0]), int(p[2]), int(p[3])] for p in w.get("player", [])]
        rounds = 0
        while True:
            threading.Event().wait(int(w["every"][0][0]))
            rounds += 1
            if rounds == 1:
                for i, name, text in w.get("request", []):
                    self.send(28, pack("iss", int(i), name, text))
            for p in players:
                p[1] += random.choice((-16, 0, 16))
                p[2] += random.choice((-16, 0, 16))
                self.send(3, pack("ihh", p[0], p[1], p[2]))
            attacks = w.get("attack", [])
            if attacks:
                pet, kind, target, kind_of_attack, damage = [int(x) for x in attacks[rounds % len(attacks)]]
                self.send(21, pack("ibbbii", pet, kind_of_attack, 1, kind, target, damage))
                self.log("pet %d attacks %d" % (pet, target))
            for monster, every, ms, kind, target, damage in w.get("monsterattack", []):
                if rounds % int(every) == 0:
                    self.send(55, pack("iibbii", int(monster), int(ms), 1, int(kind), int(target), int(damage)))
                    self.log("monster %s attacks %s" % (monster, target))
            for monster, at, x, y in w.get("rush", []):
                if rounds == int(at):
                    self.send(56, pack("ihh", int(monster), int(x), int(y)))
                    self.log("monster %s rushes to %s, %s" % (monster, x, y))
            for npc, every, line in w.get("say", []):
                if rounds % int(every) == 0:
                    self.send(57, pack("bs", int(npc), line))
            for kind, unit, sheet, ms in w.get("effect", []):
                # one part (a 16 x 16 cell), two frames: the part behind the unit, then in front of it
                data = (pack("B", 1) + bytes([0, 0, 16, 16, 0]) + pack("h", 2)
                        + pack("b", 1) + pack("hhbbb", -8, -20, 0, 0, 0)
                        + pack("b", 1) + pack("hhbbb", -8, -20, 0, 1, 1)
                        + pack("B", 2) + pack("hh", 0, 1) + pack("b", 0) + pack("bbb", 0, 0, 0))
                self.send(19, pack("bihhhib", int(kind), int(unit), int(sheet), 0, 0, int(ms), 0) + pack("h", len(data)) + data)


def main():
    port = int(settings(os.path.join(HERE, "server.conf"))["port"])
    server = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind(("localhost", port))
    server.listen(5)
    print("stand-in server on localhost:%d" % port, flush=True)
    number = 0
    while True:
        sock, _ = server.accept()
        number += 1
        client = Client(sock, number, load_world(os.path.join(HERE, "world.txt")))

        def run(c=client):
            try:
                c.serve()
            except (EOFError, OSError):
                pass
            c.log("gone")
            c.sock.close()

        threading.Thread(target=run, daemon=True).start()


if __name__ == "__main__":
    main()
