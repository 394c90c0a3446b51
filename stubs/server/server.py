#!/usr/bin/env python3
# Stand-in for the city's web service (events-portal.example) and its image hosts, serving the records and pictures of data/.
"""Answers what the city guide asks:

GET /ws/<lang>/android/<resource>.json?noenc&page=N&udid=X&<filters>
    lang: en or fr; resource: place, placecategorytown, placesubcategorytown, circuit,
    agenda, town, page, post (records in data/<lang>/<resource>.json).
    Filters: field=value (equality, e.g. is_town=1, status=0) or field=op,value with op
    gt, gte, lt, lte, eq, ne, or null (deleted_at=null,false keeps the records whose
    deleted_at is set). Without a status filter only active records (status 1) are
    listed, and without a deleted_at filter only records not deleted.
    Answer: {"date": now, "last_page": page count, "data": [records of the page]}.
GET /uploads/<path>                 the file data/uploads/<path>
GET /thumbnails/<variant>/<path>    the picture of /<path>, whatever the variant
Data files are read on every request, so editing them changes the next answers.
"""

import argparse
import json
import math
import os
import posixpath
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
LANGS = ('en', 'fr')
RESOURCES = ('place', 'placecategorytown', 'placesubcategorytown', 'circuit', 'agenda', 'town', 'page', 'post')
PAGE_SIZE = 5
IGNORED = ('page', 'udid', 'noenc')
DATE_FORMAT = '%Y-%m-%d %H:%M:%S'


def as_text(value):
    """The record value as the query would spell it (None as "null")."""
    if value is None:
        return 'null'
    if isinstance(value, bool):
        return '1' if value else '0'
    return str(value)


def compare(value, op, arg):
    """Compares numbers as numbers and anything else (dates included) as text."""
    if value is None:
        return False
    try:
        left, right = float(value), float(arg)
    except (TypeError, ValueError):
        left, right = as_text(value), arg
    return {'gt': left > right, 'gte': left >= right, 'lt': left < right, 'lte': left <= right,
            'eq': left == right, 'ne': left != right}[op]


def matches(record, field, spec):
    """True when the record passes one filter, field=value or field=op,value."""
    value = record.get(field)
    op, sep, arg = spec.partition(',')
    if sep and op == 'null':
        # "is null" equals arg: null,true keeps unset fields, null,false keeps set ones
        return (value is None) == (arg.lower() in ('true', '1'))
    if sep and op in ('gt', 'gte', 'lt', 'lte', 'eq', 'ne'):
        return compare(value, op, arg)
    return as_text(value) == spec


def answer_list(lang, resource, query):
    """The page of records the query asks for, in the service's envelope."""
    with open(os.path.join(DATA_DIR, lang, resource + '.json'), encoding='utf-8') as f:
        records = json.load(f)
    filters = [(k, v) for k, v in query if k not in IGNORED]
    fields = set(k for k, _ in filters)
    if 'status' not in fields:
        filters.append(('status', '1'))
    if 'deleted_at' not in fields:
        filters.append(('deleted_at', 'null,true'))
    kept = [r for r in records if all(matches(r, k, v) for k, v in filters)]
    kept.sort(key=lambda r: int(r.get('id', 0)))
    page = 1
    for k, v in query:
        if k == 'page' and v.isdigit():
            page = max(1, int(v))
    last_page = max(1, int(math.ceil(len(kept) / float(PAGE_SIZE))))
    return {'date': time.strftime(DATE_FORMAT), 'last_page': last_page,
            'data': kept[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]}


def image_type(body):
    if body.startswith(b'\x89PNG'):
        return 'image/png'
    if body.startswith(b'\xff\xd8'):
        return 'image/jpeg'
    if body[:6] in (b'GIF87a', b'GIF89a'):
        return 'image/gif'
    return 'application/octet-stream'


class Handler(BaseHTTPRequestHandler):
    server_version = 'CityGuideStandIn/1.0'

    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def send_json(self, status, obj):
        self.send(status, json.dumps(obj, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def send_file(self, rel):
        """Serves data/<rel>, staying inside the data folder."""
        rel = posixpath.normpath('/' + unquote(rel)).lstrip('/')
        path = os.path.join(DATA_DIR, *rel.split('/'))
        if not rel.startswith('uploads/') or not os.path.isfile(path):
            self.send_json(404, {'error': 'not found'})
            return
        with open(path, 'rb') as f:
            body = f.read()
        self.send(200, body, image_type(body))

    def do_GET(self):
        url = urlsplit(self.path)
        parts = [p for p in url.path.split('/') if p]
        if len(parts) == 4 and parts[0] == 'ws' and parts[2] == 'android' and parts[3].endswith('.json'):
            lang, resource = parts[1], parts[3][:-len('.json')]
            if lang in LANGS and resource in RESOURCES:
                query = parse_qsl(url.query, keep_blank_values=True)
                self.send_json(200, answer_list(lang, resource, query))
                return
        elif parts and parts[0] == 'uploads':
            self.send_file('/'.join(parts))
            return
        elif len(parts) > 2 and parts[0] == 'thumbnails':
            self.send_file('/'.join(parts[2:]))
            return
        self.send_json(404, {'error': 'not found'})

    do_HEAD = do_GET

    def log_message(self, fmt, *args):
        print('%s %s %s' % (self.log_date_time_string(), self.headers.get('Host', '-'), fmt % args), flush=True)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--host', default='127.0.0.1')
    parser.add_argument('--port', type=int, default=80)
    args = parser.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print('Serving %s on http://%s:%d' % (DATA_DIR, args.host, args.port), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
