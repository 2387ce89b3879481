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


def utf(text):
    data = text.encode("utf-8")
    return struct.pack(">H", len(data)) + data


class Client:
    def __init__(self, sock, number):
        self.sock, self.number = sock, number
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
        client = Client(sock, number)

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
