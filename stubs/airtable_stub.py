#!/usr/bin/env python3
"""Stand-in for the Airtable web API, which can't be reached here: not Airtable's code, a small server
that keeps the tables of one base in memory, read from a seed file, and answers the calls the app makes.

  GET   /v0/meta/bases/{base}/tables                     tables and fields, with single-select choices
  GET   /v0/{base}/{table}                               the records of a table
  GET   /v0/{base}/{table}/{record}                      one record
  PATCH /v0/{base}/{table}/{record}                      sets the sent fields (404 for an unknown record)
  POST  /v0/{base}/{record}/{field}/uploadAttachment     adds the sent file (base64) to an attachment field
  GET   /files/{attachment}/{filename}                   the bytes of an uploaded file
Every call but the last needs the header "Authorization: Bearer TOKEN" with the token given at start (401).

Usage: python3 stubs/airtable_stub.py PORT TOKEN SEED_FILE
"""
import base64
import json
import sys
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

port, token = int(sys.argv[1]), sys.argv[2]
with open(sys.argv[3], encoding="utf-8") as f:
    seed = json.load(f)
base = seed["baseId"]
tables = {name: {r["id"]: r for r in records} for name, records in seed["tables"].items()}
choices = seed.get("choices", {})  # table -> field -> choice names
files = {}  # attachment id -> (content type, bytes)


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def not_found(self):
        self.reply(404, {"error": "NOT_FOUND"})

    def handle_call(self, method):
        parts = [unquote(p) for p in urlsplit(self.path).path.strip("/").split("/")]
        if method == "GET" and parts[0] == "files" and len(parts) == 3 and parts[1] in files:
            return self.reply(200, files[parts[1]][1], files[parts[1]][0])
        if self.headers.get("Authorization") != "Bearer " + token:
            return self.reply(401, {"error": {"type": "AUTHENTICATION_REQUIRED", "message": "Authentication required"}})
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
        if method == "GET" and parts == ["v0", "meta", "bases", base, "tables"]:
            return self.reply(200, {"tables": [
                {"name": t, "fields": [{"name": f, "type": "singleSelect", "options": {"choices": [{"name": c} for c in cs]}}
                                       for f, cs in choices.get(t, {}).items()]}
                for t in tables]})
        if len(parts) < 3 or parts[:2] != ["v0", base]:
            return self.not_found()
        if method == "POST" and len(parts) == 5 and parts[4] == "uploadAttachment":
            record = next((t[parts[2]] for t in tables.values() if parts[2] in t), None)
            if record is None:
                return self.not_found()
            att_id = "att" + uuid.uuid4().hex[:14]
            files[att_id] = (body["contentType"], base64.b64decode(body["file"]))
            attachments = record["fields"].setdefault(parts[3], [])
            attachments.append({"id": att_id, "filename": body["filename"], "type": body["contentType"],
                                "size": len(files[att_id][1]),
                                "url": f"http://127.0.0.1:{port}/files/{att_id}/{body['filename']}"})
            return self.reply(200, {"id": record["id"], "fields": {parts[3]: attachments}})
        table = tables.get(parts[2])
        if table is None:
            return self.not_found()
        if method == "GET" and len(parts) == 3:
            return self.reply(200, {"records": list(table.values())})
        record = table.get(parts[3]) if len(parts) == 4 else None
        if record is None or method not in ("GET", "PATCH"):
            return self.not_found()
        if method == "PATCH":
            record["fields"].update(body.get("fields", {}))
        self.reply(200, record)

    def do_GET(self):
        self.handle_call("GET")

    def do_PATCH(self):
        self.handle_call("PATCH")

    def do_POST(self):
        self.handle_call("POST")


ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
