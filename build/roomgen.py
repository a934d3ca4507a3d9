#!/usr/bin/env python3
"""Writes a Room-2.6-style DAO implementation (Java) from a Kotlin @Dao interface, the way
room-compiler would (room-compiler does not run with Kotlin 2.2 here, see build-notes.md).
The build (app/pom.xml, generate-sources) runs it as `roomgen.py SRC OUTDIR`: it writes each DAO
implementation of the table DAOS below into OUTDIR, with the options each one needs.
One file: python3 build/roomgen.py src/main/java mail/database/dao/MailDao.kt MailDaoImpl [--empty] [--skip m1,m2]
  (--empty: the static converter-list method is named emptyClassList, as MailDatabase_Impl calls it)"""
import re, sys, os, subprocess

# interface (under mail/database/dao), implementation, options
DAOS = [('ActiveAccountDao', 'ActiveAccountDaoImpl'), ('AttachmentDao', 'AttachmentDaoImpl'),
        ('ExternalAccountDao', 'ExternalAccountDaoImpl'), ('FromAddressDao', 'FromAddressDaoImpl', '--empty'),
        ('MailActionDao', 'MailActionDaoImpl'), ('SignatureDao', 'MailSignatureDaoImpl', '--empty'),
        ('MailDao', 'MailDaoImpl', '--empty'), ('NotificationsPreferencesDao', 'NotificationPreferencesDaoImpl', '--empty'),
        ('SearchHistoryDao', 'SearchHistoryDaoImpl')]
if len(sys.argv) == 3:
    out = os.path.join(sys.argv[2], 'mail', 'database', 'dao')
    os.makedirs(out, exist_ok=True)
    for iface, impl, *opts in DAOS:
        with open(os.path.join(out, impl + '.java'), 'w') as f:
            subprocess.run([sys.executable, __file__, sys.argv[1], os.path.join(sys.argv[1], 'mail', 'database', 'dao', iface + '.kt'), impl] + opts,
                           stdout=f, check=True)
    sys.exit(0)

SRC = sys.argv[1]
DAO = sys.argv[2]
IMPL = sys.argv[3]
SKIP = set()
if '--skip' in sys.argv:
    SKIP = set(sys.argv[sys.argv.index('--skip') + 1].split(','))
CONV_STYLE = 'getRequiredConverters'
if '--empty' in sys.argv:
    CONV_STYLE = 'emptyClassList'

CONVERTERS = {
    # kotlin type: (converter class, to, from, db kind, from accepts null, to returns nullable)
    'List<SimpleContact>': ('ContactListConverter', 'toStorage', 'fromStorage', 'String', True, False),
    'DraftState': ('MailStateConverter', 'toOrdinal', 'fromOrdinal', 'Int', False, False),
    'ListState': ('MailRefreshStateConverter', 'toOrdinal', 'fromOrdinal', 'Int', False, False),
    'FolderType2': ('FolderTypeConverter', 'toCode', 'fromCode', 'Int', False, False),
    'ContactSource': ('ContactSourceConverter', 'toOrdinal', 'fromOrdinal', 'Int', False, False),
    'MailOperation': ('ActionTypeConverter', 'toOrdinal', 'fromOrdinal', 'Int', False, False),
    'MailAction': ('AuthProtocolConverter', 'toStorage', 'fromStorage', 'String', True, True),
    'PendingAction': ('AttachmentActionConverter', 'toOrdinal', 'fromOrdinal', 'Int', False, False),
    'ResultCode': ('ErrorTypeConverter', 'toCode', 'fromCode', 'Int', False, False),
    'FolderType': ('AliasTypeConverter', 'toCode', 'fromCode', 'Int', False, False),
    'SendMailError': ('NetworkErrorConverter', 'toStorage', 'fromStorage', 'String', False, False),
    'NewsletterMode': ('MailTypeFilterConverter', 'toOrdinal', 'fromOrdinal', 'Int', False, False),
    'MailFilter': ('ContactTypeConverter', 'toOrdinal', None, 'Int', False, False),
}
CONV_PKG = 'com.welvelia.android.lordatia.database.converter'
PRIMS = {'Long': ('long', 'Long', 'Long'), 'Int': ('int', 'Integer', 'Int'), 'Boolean': ('boolean', 'Boolean', 'Int'),
         'String': ('String', 'String', 'String'), 'Double': ('double', 'Double', 'Double'), 'Float': ('float', 'Float', 'Double'),
         'Short': ('short', 'Short', 'Int')}

text = open(DAO).read()
pkg = re.search(r'^package (\S+)', text, re.M).group(1)
imports = dict((m.group(2), m.group(1) + m.group(2)) for m in re.finditer(r'^import ([\w.]+\.)(\w+)$', text, re.M))
aliases = dict((m.group(2), m.group(1)) for m in re.finditer(r'^import ([\w.]+) as (\w+)$', text, re.M))
iface = re.search(r'interface (\w+)', text).group(1)

# ---------------------------------------------------------------- kotlin string literal evaluation
def eval_kstr(expr):
    out = []
    i = 0
    while i < len(expr):
        c = expr[i]
        if expr.startswith('"""', i):
            j = expr.index('"""', i + 3)
            while expr.startswith('"', j + 3):
                j += 1
            out.append(expr[i + 3:j])
            i = j + 3
        elif c == '"':
            j = i + 1
            s = []
            while expr[j] != '"':
                if expr[j] == '\\':
                    n = expr[j + 1]
                    s.append({'n': '\n', 't': '\t', '"': '"', '\\': '\\', '$': '$', "'": "'"}[n])
                    j += 2
                else:
                    s.append(expr[j]); j += 1
            out.append(''.join(s))
            i = j + 1
        else:
            i += 1
    return ''.join(out)

def read_balanced(s, i, open_c='(', close_c=')'):
    """s[i] == open_c; returns index after the matching close, skipping strings."""
    depth = 0
    while i < len(s):
        if s.startswith('"""', i):
            i = s.index('"""', i + 3) + 3
            while i < len(s) and s[i] == '"':
                i += 1
            continue
        c = s[i]
        if c == '"':
            i += 1
            while s[i] != '"':
                i += 2 if s[i] == '\\' else 1
            i += 1
            continue
        if c == open_c:
            depth += 1
        elif c == close_c:
            depth -= 1
            if depth == 0:
                return i + 1
        i += 1
    raise ValueError('unbalanced')

# ---------------------------------------------------------------- classes (entities / pojos)
CLASS_CACHE = {}
def find_class_file(name, fq=None):
    if fq:
        p = os.path.join(SRC, fq.replace('.', '/') + '.kt')
        if os.path.exists(p):
            return p
    for root, _, files in os.walk(SRC):
        for f in files:
            if f.endswith('.kt'):
                p = os.path.join(root, f)
                t = open(p, errors='ignore').read()
                if re.search(r'class ' + name + r'\s*(\(|constructor)', t) and (not fq or re.search(r'^package ' + re.escape(fq.rsplit('.', 1)[0]) + r'$', t, re.M)):
                    return p
    raise KeyError(name)

def split_top(s, sep=','):
    parts, depth, cur, i = [], 0, [], 0
    while i < len(s):
        c = s[i]
        if c == '"':
            j = i + 1
            while s[j] != '"':
                j += 2 if s[j] == '\\' else 1
            cur.append(s[i:j + 1]); i = j + 1; continue
        if c in '(<[{': depth += 1
        if c in ')>]}': depth -= 1
        if c == sep and depth == 0:
            parts.append(''.join(cur)); cur = []
        else:
            cur.append(c)
        i += 1
    if ''.join(cur).strip():
        parts.append(''.join(cur))
    return parts

def class_info(name):
    if name in CLASS_CACHE:
        return CLASS_CACHE[name]
    key = name
    if '.' in name:
        fq = name
        name = name.rsplit('.', 1)[1]
    else:
        fq = imports.get(name) or (pkg + '.' + name)
    path = find_class_file(name, fq)
    t = open(path).read()
    m = re.search(r'class ' + name + r'\s*(?:constructor\s*)?\(', t)
    start = m.end() - 1
    end = read_balanced(t, start)
    params = t[start + 1:end - 1]
    head = t[:m.start()]
    ent = None
    em = list(re.finditer(r'@Entity\s*\(', head))
    pks = []
    if em:
        e0 = em[-1].end() - 1
        eargs = head[e0:read_balanced(head, e0)]
        tm = re.search(r'tableName\s*=\s*"(\w+)"', eargs)
        ent = tm.group(1) if tm else name
        pm = re.search(r'primaryKeys\s*=\s*(?:\[|arrayOf\()([^\])]*)', eargs)
        if pm:
            pks = re.findall(r'"(\w+)"', pm.group(1))
    # a type imported under another name (import a.B as C) is read as B and declared as a.B
    file_aliases = dict((m.group(2), m.group(1)) for m in re.finditer(r'^import ([\w.]+) as (\w+)$', t, re.M))
    fields = []
    for p in split_top(params):
        p = re.sub(r'//[^\n]*', '', p).strip()
        if not p:
            continue
        mm = re.search(r'(?:val|var)\s+(\w+)\s*:\s*([\w.<>, ?]+?)\s*(?:=.*)?$', p, re.S)
        if not mm:
            raise ValueError('param ' + p)
        prop, typ = mm.group(1), mm.group(2).strip()
        cm = re.search(r'@ColumnInfo\s*\(([^)]*)\)', p)
        col = prop
        if cm:
            nm = re.search(r'name\s*=\s*"(\w+)"', cm.group(1))
            if nm:
                col = nm.group(1)
        pk = '@PrimaryKey' in p
        auto = bool(re.search(r'@PrimaryKey\s*\(\s*autoGenerate\s*=\s*true', p))
        if pk:
            pks.append(col)
        fq = file_aliases.get(typ.rstrip('?').strip())
        if fq:
            typ = fq.rsplit('.', 1)[1] + ('?' if typ.endswith('?') else '')
        fields.append(dict(prop=prop, type=typ.rstrip('?').strip(), nullable=typ.endswith('?'), col=col, auto=auto, fq=fq))
    info = dict(name=name, table=ent, fields=fields, pks=pks, path=path)
    CLASS_CACHE[key] = info
    return info

# ---------------------------------------------------------------- java helpers
used_convs = []
def conv_field(kt):
    c = CONVERTERS[kt][0]
    if c not in used_convs:
        used_convs.append(c)
    return '__' + c[0].lower() + c[1:]

def jtype(kt, nullable=False, boxed=False):
    kt = kt.strip()
    if kt in PRIMS:
        return PRIMS[kt][1] if (nullable or boxed) else PRIMS[kt][0]
    if kt == 'LongArray': return 'long[]'
    if kt == 'IntArray': return 'int[]'
    m = re.match(r'(List|Array|Flow|LiveData|PagingSource)<(.*)>$', kt)
    if m:
        inner = m.group(2).strip()
        if m.group(1) == 'Array':
            return jtype(inner.rstrip('?'), boxed=True) + '[]'
        if m.group(1) == 'PagingSource':
            a, b = split_top(inner)
            return 'PagingSource<Integer, %s>' % jtype(b.strip().rstrip('?'), boxed=True)
        return '%s<%s>' % (m.group(1), jtype(inner.rstrip('?'), boxed=True))
    return kt

def getter(f):
    p = f['prop']
    if re.match(r'is[A-Z]', p):
        return p + '()'
    return 'get' + p[0].upper() + p[1:] + '()'

def bind_value(stmt, idx, expr, kt, nullable, ind):
    """lines binding expr (of kotlin type kt) at index idx."""
    L = []
    if kt in CONVERTERS:
        c = CONVERTERS[kt]
        fld = conv_field(kt)
        jt = 'String' if c[3] == 'String' else 'Integer'
        if c[3] == 'Int' and not nullable and not c[5]:
            L.append('%s.bindLong(%s, %s.%s(%s));' % (stmt, idx, fld, c[1], expr))
            return [ind + l for l in L]
        L.append('final %s _tmp = %s == null ? null : %s.%s(%s);' % (jt, expr, fld, c[1], expr) if nullable else
                 'final %s _tmp = %s.%s(%s);' % (jt, fld, c[1], expr))
        L.append('if (_tmp == null) {')
        L.append('  %s.bindNull(%s);' % (stmt, idx))
        L.append('} else {')
        L.append('  %s.%s(%s, _tmp);' % (stmt, 'bindString' if c[3] == 'String' else 'bindLong', idx))
        L.append('}')
        return [ind + '{'] + [ind + '  ' + l for l in L] + [ind + '}']
    if kt not in PRIMS:
        raise ValueError('bind type ' + kt)
    kind = PRIMS[kt][2]
    if kt == 'Boolean':
        v = '(%s ? 1 : 0)' % expr
        method = 'bindLong'
    else:
        v = expr
        method = {'Long': 'bindLong', 'Int': 'bindLong', 'String': 'bindString', 'Double': 'bindDouble'}[kind]
    if nullable or kt == 'String':
        L.append('if (%s == null) {' % expr)
        L.append('  %s.bindNull(%s);' % (stmt, idx))
        L.append('} else {')
        L.append('  %s.%s(%s, %s);' % (stmt, method, idx, v))
        L.append('}')
    else:
        L.append('%s.%s(%s, %s);' % (stmt, method, idx, v))
    return [ind + l for l in L]

def read_value(var, kt, nullable, idx, ind, raw=False):
    """lines declaring `var` read from _cursor column idx."""
    jt = jtype(kt, nullable)
    L = ['final %s %s;' % (jt, var)]
    def base_read(kind, target, nul):
        get = {'Long': '_cursor.getLong(%s)', 'Int': '_cursor.getInt(%s)', 'String': '_cursor.getString(%s)', 'Double': '_cursor.getDouble(%s)'}[kind] % idx
        if nul:
            return ['if (_cursor.isNull(%s)) {' % idx, '  %s = null;' % target, '} else {', '  %s = %s;' % (target, get), '}']
        return ['%s = %s;' % (target, get)]
    if kt in CONVERTERS:
        c = CONVERTERS[kt]
        fld = conv_field(kt)
        djt = 'String' if c[3] == 'String' else 'Integer'
        L.append('{')
        L.append('  final %s _tmp;' % djt)
        L += ['  ' + l for l in base_read(c[3], '_tmp', True)]
        if c[4]:
            L.append('  %s = %s.%s(_tmp);' % (var, fld, c[2]))
        else:
            L.append('  %s = _tmp == null ? null : %s.%s(_tmp);' % (var, fld, c[2]))
        L.append('}')
    elif kt == 'Boolean':
        L.append('{')
        L.append('  final Integer _tmp;')
        L += ['  ' + l for l in base_read('Int', '_tmp', True)]
        if nullable:
            L.append('  %s = _tmp == null ? null : _tmp != 0;' % var)
        else:
            L.append('  %s = _tmp != null && _tmp != 0;' % var)
        L.append('}')
    elif kt in PRIMS:
        kind = PRIMS[kt][2]
        if nullable or kt == 'String':
            L += base_read(kind, var, True)
        elif raw:
            L.append('%s = _cursor.isNull(%s) ? 0 : %s;' % (var, idx, base_read(kind, 'x', False)[0].split('= ', 1)[1][:-1]))
        else:
            L += base_read(kind, var, False)
            if kt == 'Short': L[-1] = L[-1].replace('_cursor.getInt', '(short) _cursor.getInt')
    else:
        raise ValueError('read type ' + kt)
    if raw:
        # a column absent from a raw query leaves the field at its null/zero value
        dflt = 'null' if (nullable or kt not in PRIMS or kt == 'String') else ('false' if kt == 'Boolean' else '0')
        L = [L[0], 'if (%s == -1) {' % idx, '  %s = %s;' % (var, dflt), '} else {'] + ['  ' + l for l in L[1:]] + ['}']
    return [ind + l for l in L]

def is_pojo(kt):
    return kt not in PRIMS and kt not in CONVERTERS

def pojo_read(cls, ind, raw=False, item='_item', declared=None):
    info = class_info(cls)
    # a query returning a non-entity class may select only some of its columns: the others keep
    # their null/zero value
    raw = raw or info['table'] is None
    L = []
    for f in info['fields']:
        v = '_tmp' + f['prop'][0].upper() + f['prop'][1:]
        R = read_value(v, f['type'], f['nullable'], '_cursorIndexOf' + f['prop'][0].upper() + f['prop'][1:], '', raw)
        if f['fq']:
            R[0] = R[0].replace('final %s ' % f['type'], 'final %s ' % f['fq'], 1)
        L += R
    args = ','.join('_tmp' + f['prop'][0].upper() + f['prop'][1:] for f in info['fields'])
    L.append('%s = new %s(%s);' % (item, cls, args))
    return [ind + l for l in L]

def pojo_indices(cls, ind, raw=False):
    info = class_info(cls)
    raw = raw or info['table'] is None
    L = []
    seen = set()
    for f in info['fields']:
        n = '_cursorIndexOf' + f['prop'][0].upper() + f['prop'][1:]
        if n in seen: continue
        seen.add(n)
        L.append('final int %s = CursorUtil.%s(_cursor, "%s");' % (n, 'getColumnIndex' if raw else 'getColumnIndexOrThrow', f['col']))
    return [ind + l for l in L]

# ---------------------------------------------------------------- parse methods
methods = []
body = text[text.index('interface ' + iface):]
body = body[body.index('{') + 1:]
i = 0
anns = []
while i < len(body):
    # skip comments
    if body.startswith('/*', i):
        i = body.index('*/', i) + 2; continue
    if body.startswith('//', i):
        i = body.index('\n', i); continue
    if body[i] == '@':
        m = re.match(r'@(\w+)', body[i:])
        j = i + m.end()
        k = j
        while k < len(body) and body[k] in ' \t': k += 1
        if k < len(body) and body[k] == '(':
            e = read_balanced(body, k)
            anns.append((m.group(1), body[k + 1:e - 1]))
            i = e
        else:
            anns.append((m.group(1), ''))
            i = j
        continue
    m = re.match(r'(?:(suspend)\s+)?fun\s+(\w+)\s*\(', body[i:])
    if m:
        ps = i + m.end() - 1
        pe = read_balanced(body, ps)
        params = body[ps + 1:pe - 1]
        rest = body[pe:]
        rm = re.match(r'\s*(?::\s*([\w.<>, ?*]+?))?\s*(\{|=|\n\s*(?:@|fun|suspend|/|\}|sealed|class|companion|val)|$)', rest)
        ret = (rm.group(1) or 'Unit').strip()
        has_body = rm.group(2) in ('{', '=')
        j = pe + rm.end()
        if rm.group(2) == '{':
            j = read_balanced(body, pe + rm.start(2), '{', '}')
        elif rm.group(2) == '=':
            # expression body: until a blank line followed by annotation/fun
            nm = re.search(r'\n\s*\n', body[j:])
            j = j + nm.start() if nm else len(body)
        else:
            j = pe + rm.start(2)
        plist = []
        for p in split_top(params):
            p = re.sub(r'@\w+(\([^)]*\))?', '', p).strip()
            if not p: continue
            pm = re.match(r'(vararg\s+)?(\w+)\s*:\s*(.+?)\s*(?:=.*)?$', p, re.S)
            plist.append(dict(name=pm.group(2), type=pm.group(3).strip(), vararg=bool(pm.group(1))))
        methods.append(dict(name=m.group(2), suspend=bool(m.group(1)), params=plist, ret=ret, anns=anns, body=has_body))
        anns = []
        i = j
        continue
    m = re.match(r'(sealed\s+class|class|companion\s+object|object|data\s+class)\b', body[i:])
    if m:
        b = body.index('{', i) if '{' in body[i:body.find('\n', i) + 200] else None
        # skip nested declaration
        k = i
        while body[k] not in '{\n': k += 1
        if body[k] == '{':
            i = read_balanced(body, k, '{', '}')
        else:
            i = k
        anns = []
        continue
    if body[i] == '}':
        break
    i += 1

TABLES = ['active_account', 'Mail', 'Folder', 'MailAction', 'Contact', 'ContactGroup', 'SessionRevision', 'Attachment', 'ExternalAccount',
          'FromAddress', 'SearchHistory', 'PendingForwarding', 'PendingReplying', 'Alias', 'MailSignature', 'MailError', 'NotificationsPreferences', 'remote_keys']
def tables_of(sql):
    found = []
    for t in TABLES:
        if re.search(r'(?:FROM|JOIN|INTO|UPDATE|,)\s+`?' + t + r'`?(?![\w])', sql, re.I) or re.search(r'\b(?:FROM|JOIN)\s*\(?\s*' + t + r'\b', sql):
            found.append(t)
    return found

# ---------------------------------------------------------------- generate
fields_decl = []
ctor = []
meths = []
extra_imports = set()

def jparam(p):
    t = p['type']
    nul = t.endswith('?')
    t0 = t.rstrip('?')
    if p['vararg']:
        return jtype(t0) + '...' if False else (jtype(t0) + '[]')
    return jtype(t0, nul)

def is_coll(p):
    t = p['type'].rstrip('?')
    return p['vararg'] or t.startswith('List<') or t.startswith('Array<') or t in ('LongArray', 'IntArray') or t.startswith('Collection<') or t.startswith('Set<')

def elem_type(p):
    t = p['type'].rstrip('?')
    if p['vararg']: return t
    if t == 'LongArray': return 'Long'
    if t == 'IntArray': return 'Int'
    return re.match(r'\w+<(.*)>$', t).group(1).rstrip('?')

def size_expr(p):
    t = p['type'].rstrip('?')
    if p['vararg'] or t.startswith('Array<') or t in ('LongArray', 'IntArray'):
        return p['name'] + '.length'
    return p['name'] + '.size()'

def sql_pieces(sql, params):
    """split sql on :name references -> [(text, param|None)]"""
    names = {p['name']: p for p in params}
    out = []
    pos = 0
    for m in re.finditer(r':(\w+)', sql):
        if m.group(1) not in names:
            continue
        out.append((sql[pos:m.start()], names[m.group(1)]))
        pos = m.end()
    out.append((sql[pos:], None))
    return out

def jstr(s):
    return '"' + s.replace('\\', '\\\\').replace('"', '\\"').replace('\n', '\\n').replace('\t', '\\t') + '"'

def build_statement(sql, params, ind, write=False, shared=None):
    """lines producing `_statement` (RoomSQLiteQuery) or `_stmt` and binding all args"""
    pieces = sql_pieces(sql, params)
    L = []
    colls = [p for _, p in pieces if p is not None and is_coll(p)]
    if colls:
        extra_imports.add('androidx.room.util.StringUtil')
        L.append('final StringBuilder _stringBuilder = StringUtil.newStringBuilder();')
        fixed = 0
        for n, (txt, p) in enumerate(pieces):
            if txt: L.append('_stringBuilder.append(%s);' % jstr(txt))
            if p is None: continue
            if is_coll(p):
                L.append('final int _inputSize%d = %s;' % (n, size_expr(p)))
                L.append('StringUtil.appendPlaceholders(_stringBuilder, _inputSize%d);' % n)
            else:
                L.append('_stringBuilder.append("?");'); fixed += 1
        L.append('final String _sql = _stringBuilder.toString();')
        cnt = ' + '.join([str(fixed)] + ['_inputSize%d' % n for n, (t, p) in enumerate(pieces) if p is not None and is_coll(p)])
        if write:
            L.append('final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);')
            stmt = '_stmt'
        else:
            L.append('final int _argCount = %s;' % cnt)
            L.append('final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);')
            stmt = '_statement'
    else:
        qs = ''.join(t + ('?' if p is not None else '') for t, p in pieces)
        n = sum(1 for t, p in pieces if p is not None)
        if write:
            L.append('final SupportSQLiteStatement _stmt = %s.acquire();' % shared)
            shared_sql.append((shared, qs))
            stmt = '_stmt'
        else:
            L.append('final String _sql = %s;' % jstr(qs))
            L.append('final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, %d);' % n)
            stmt = '_statement'
    L.append('int _argIndex = 1;')
    for t, p in pieces:
        if p is None: continue
        if is_coll(p):
            et = elem_type(p)
            L.append('for (%s _item : %s) {' % (jtype(et, boxed=not (p['vararg'] or p['type'] in ('LongArray', 'IntArray'))), p['name']))
            L += bind_value(stmt, '_argIndex', '_item', et, False, '  ')
            L.append('  _argIndex++;')
            L.append('}')
        else:
            t0 = p['type'].rstrip('?')
            L += bind_value(stmt, '_argIndex', p['name'], t0, p['type'].endswith('?'), '')
            L.append('_argIndex++;')
    return [ind + l for l in L], stmt

shared_sql = []

def unwrap(ret):
    m = re.match(r'PagingSource<\s*Int\s*,\s*(.*)>$', ret)
    if m: return 'Paging', 'List<%s>' % m.group(1).strip()
    m = re.match(r'(Flow|LiveData)<(.*)>$', ret)
    if m: return m.group(1), m.group(2).strip()
    return None, ret

def result_code(rt, ind, raw=False):
    """lines reading _cursor into _result of kotlin type rt"""
    L = []
    nul = rt.endswith('?')
    t = rt.rstrip('?')
    lm = re.match(r'List<(.*)>$', t)
    if lm:
        et = lm.group(1).rstrip('?')
        jt = jtype(et, boxed=True)
        if is_pojo(et):
            L += pojo_indices(et, '', raw)
        L.append('final List<%s> _result = new ArrayList<%s>(_cursor.getCount());' % (jt, jt))
        L.append('while (_cursor.moveToNext()) {')
        L.append('  final %s _item;' % jt)
        if is_pojo(et):
            L += pojo_read(et, '  ', raw)
        else:
            L += read_value('_tmpValue', et, True, '0', '  ')
            L.append('  _item = _tmpValue;')
        L.append('  _result.add(_item);')
        L.append('}')
        return [ind + l for l in L], 'List<%s>' % jt
    jt = jtype(t, boxed=True)
    if is_pojo(t):
        L += pojo_indices(t, '', raw)
        L.append('final %s _result;' % jt)
        L.append('if (_cursor.moveToFirst()) {')
        L += pojo_read(t, '  ', raw, '_result')
        L.append('} else {')
        L.append('  _result = null;')
        L.append('}')
    else:
        L.append('final %s _result;' % jt)
        L.append('if (_cursor.moveToFirst()) {')
        L += read_value('_tmpValue', t, True, '0', '  ')
        if not nul and t in PRIMS and t != 'String':
            L.append('  _result = _tmpValue == null ? %s : _tmpValue;' % ('false' if t == 'Boolean' else ('0L' if t == 'Long' else '0')))
        else:
            L.append('  _result = _tmpValue;')
        L.append('} else {')
        L.append('  _result = %s;' % ('null' if (nul or t not in PRIMS or t == 'String') else ('false' if t == 'Boolean' else ('0L' if t == 'Long' else '0'))))
        L.append('}')
    return [ind + l for l in L], jt

def sig(m):
    ps = ['final %s %s' % (jparam(p), p['name']) for p in m['params']]
    if m['suspend']:
        r = m['ret']
        rt = 'Unit' if r == 'Unit' else jtype(r.rstrip('?'), boxed=True)
        ps.append('final Continuation<? super %s> $completion' % rt)
        return 'public Object %s(%s)' % (m['name'], ', '.join(ps))
    r = m['ret']
    rt = 'void' if r == 'Unit' else jtype(r.rstrip('?'), r.endswith('?'))
    return 'public %s %s(%s)' % (rt, m['name'], ', '.join(ps))

adapters = {}
def adapter(kind, ent, strategy=None):
    key = (kind, ent, strategy)
    if key in adapters: return adapters[key]
    info = class_info(ent)
    table = info['table']
    cols = [f['col'] for f in info['fields']]
    if kind == 'insert':
        name = '__insertionAdapterOf%s%s' % (ent, '' if strategy in (None, 'ABORT') else '_' + strategy.title())
        verb = {'IGNORE': 'INSERT OR IGNORE', 'REPLACE': 'INSERT OR REPLACE', 'ABORT': 'INSERT OR ABORT', None: 'INSERT OR ABORT'}[strategy]
        vals = ','.join('nullif(?, 0)' if f['auto'] and not f['nullable'] else '?' for f in info['fields'])
        q = '%s INTO `%s` (%s) VALUES (%s)' % (verb, table, ','.join('`%s`' % c for c in cols), vals)
        fields_decl.append('private final EntityInsertionAdapter<%s> %s;' % (ent, name))
        bfields = info['fields']
        typ = 'EntityInsertionAdapter'
    else:
        name = '__%sAdapterOf%s' % ('deletion' if kind == 'delete' else 'update', ent)
        pk = [f for c in info['pks'] for f in info['fields'] if f['col'] == c]
        where = ' AND '.join('`%s` = ?' % f['col'] for f in pk)
        if kind == 'delete':
            q = 'DELETE FROM `%s` WHERE %s' % (table, where)
            bfields = pk
        else:
            q = 'UPDATE OR ABORT `%s` SET %s WHERE %s' % (table, ','.join('`%s` = ?' % c for c in cols), where)
            bfields = info['fields'] + pk
        fields_decl.append('private final EntityDeletionOrUpdateAdapter<%s> %s;' % (ent, name))
        typ = 'EntityDeletionOrUpdateAdapter'
    c = ['this.%s = new %s<%s>(__db) {' % (name, typ, ent),
         '  @Override', '  public String createQuery() {', '    return %s;' % jstr(q), '  }', '',
         '  @Override', '  public void bind(final SupportSQLiteStatement statement, final %s value) {' % ent]
    for n, f in enumerate(bfields, 1):
        c += bind_value('statement', n, 'value.' + getter(f), f['type'], f['nullable'], '    ')
    c += ['  }', '};']
    ctor.extend(c)
    adapters[key] = name
    return name

def wrap_exec(m, callable_type, inner, write, ind='    ', cancel=True):
    """suspend -> CoroutinesRoom.execute; blocking -> direct"""
    L = []
    if m['suspend']:
        if write:
            L.append('return CoroutinesRoom.execute(__db, true, new Callable<%s>() {' % callable_type)
        else:
            L.append('final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();')
            L.append('return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<%s>() {' % callable_type)
        L.append('  @Override')
        L.append('  public %s call() throws Exception {' % callable_type)
        L += ['    ' + l for l in inner]
        L.append('  }')
        L.append('}, $completion);')
    else:
        L.append('__db.assertNotSuspendingTransaction();')
        L += inner
    return [ind + l for l in L]

for m in methods:
    if m['name'] in SKIP:
        continue
    annd = dict(m['anns'])
    ret = m['ret']
    out = ['  @Override', '  ' + sig(m) + ' {']
    rvoid = ret == 'Unit'
    if m['body']:
        if 'Transaction' not in annd:
            continue
        args = ', '.join(['this'] + [p['name'] for p in m['params']])
        if m['suspend']:
            extra_imports.add('androidx.room.RoomDatabaseKt')
            out.append('    return RoomDatabaseKt.withTransaction(__db, (__cont) -> %s.DefaultImpls.%s(%s, __cont), $completion);' % (iface, m['name'], args))
        else:
            out.append('    __db.beginTransaction();')
            out.append('    try {')
            out.append('      %s%s.DefaultImpls.%s(%s);' % ('' if rvoid else 'final %s _result = ' % jtype(ret.rstrip('?'), ret.endswith('?')), iface, m['name'], args))
            out.append('      __db.setTransactionSuccessful();')
            if not rvoid: out.append('      return _result;')
            out.append('    } finally {')
            out.append('      __db.endTransaction();')
            out.append('    }')
        out.append('  }')
        meths.append(out)
        continue
    if 'Insert' in annd or 'Update' in annd or 'Delete' in annd:
        kind = 'insert' if 'Insert' in annd else ('update' if 'Update' in annd else 'delete')
        a = annd.get('Insert') or annd.get('Update') or annd.get('Delete') or ''
        sm = re.search(r'OnConflictStrategy\.(\w+)', a)
        p = m['params'][0]
        multi = is_coll(p)
        ent = elem_type(p) if multi else p['type'].rstrip('?')
        ad = adapter(kind, ent, sm.group(1) if sm else None)
        inner = ['__db.beginTransaction();', 'try {']
        if kind == 'insert':
            r = ret.rstrip('?')
            if r == 'Unit':
                inner.append('  %s.insert(%s);' % (ad, p['name'])); res = None
            elif r == 'Long':
                inner.append('  final long _result = %s.insertAndReturnId(%s);' % (ad, p['name'])); res = '_result'
            elif r in ('List<Long>',):
                inner.append('  final List<Long> _result = %s.insertAndReturnIdsList(%s);' % (ad, p['name'])); res = '_result'
            elif r in ('LongArray',):
                inner.append('  final long[] _result = %s.insertAndReturnIdsArray(%s);' % (ad, p['name'])); res = '_result'
            elif r in ('Array<Long>',):
                inner.append('  final Long[] _result = %s.insertAndReturnIdsArrayBox(%s);' % (ad, p['name'])); res = '_result'
            else:
                raise ValueError('insert ret ' + r)
        else:
            if ret == 'Unit':
                inner.append('  %s.%s(%s);' % (ad, 'handleMultiple' if multi else 'handle', p['name'])); res = None
            else:
                inner.append('  int _total = 0;')
                inner.append('  _total += %s.%s(%s);' % (ad, 'handleMultiple' if multi else 'handle', p['name'])); res = '_total'
        inner.append('  __db.setTransactionSuccessful();')
        ctype = 'Unit' if res is None else jtype(ret.rstrip('?'), boxed=True)
        if m['suspend']:
            inner.append('  return %s;' % ('Unit.INSTANCE' if res is None else res))
        elif res is not None:
            inner.append('  return %s;' % res)
        inner += ['} finally {', '  __db.endTransaction();', '}']
        out += wrap_exec(m, ctype, inner, True)
        out.append('  }')
        meths.append(out)
        continue
    if 'Query' in annd or 'RawQuery' in annd:
        raw = 'RawQuery' in annd
        if raw:
            qp = m['params'][0]['name']
            tables = []
            om = re.search(r'observedEntities\s*=\s*\[([^\]]*)\]', annd['RawQuery'])
            if om:
                for e in re.findall(r'(\w+)::class', om.group(1)):
                    tables.append(class_info(e)['table'])
            sql = None
        else:
            sql = eval_kstr(annd['Query'])
            tables = tables_of(sql)
        wrapper, rt = unwrap(ret)
        is_write = (not raw) and re.match(r'\s*(DELETE|UPDATE|INSERT|REPLACE)\b', sql, re.I)
        if is_write:
            shared = None
            if not any(is_coll(p) for _, p in sql_pieces(sql, m['params']) if p is not None):
                shared = '__preparedStmtOf' + m['name'][0].upper() + m['name'][1:]
            stl, stmt = build_statement(sql, m['params'], '', True, shared)
            inner = stl + ['__db.beginTransaction();', 'try {']
            if rvoid:
                inner.append('  _stmt.executeUpdateDelete();')
            else:
                inner.append('  final int _result = _stmt.executeUpdateDelete();')
            inner.append('  __db.setTransactionSuccessful();')
            if m['suspend']:
                inner.append('  return %s;' % ('Unit.INSTANCE' if rvoid else '_result'))
            elif not rvoid:
                inner.append('  return _result;')
            inner.append('} finally {')
            inner.append('  __db.endTransaction();')
            if shared:
                inner.append('  %s.release(_stmt);' % shared)
            inner.append('}')
            out += wrap_exec(m, 'Unit' if rvoid else 'Integer', inner, True)
            out.append('  }')
            meths.append(out)
            continue
        # read
        if raw:
            stl = ['final SupportSQLiteQuery _internalQuery = %s;' % qp]
            qname = '_internalQuery'
        else:
            stl, _ = build_statement(sql, m['params'], '')
            qname = '_statement'
        rl, jrt = result_code(rt, '    ', raw)
        call_body = ['final Cursor _cursor = DBUtil.query(__db, %s, false, null);' % qname, 'try {'] + ['  ' + l[4:] for l in rl] + ['  return _result;', '} finally {', '  _cursor.close();']
        if wrapper is None and not raw:
            call_body.append('  _statement.release();')
        elif m['suspend'] and not raw:
            pass
        call_body.append('}')
        out += ['    ' + l for l in stl]
        if wrapper == 'Paging':
            et = jrt[5:-1]
            tl = ', '.join('"%s"' % t for t in tables)
            out.append('    return new QueryPagingSource<%s>(%s, __db%s) {' % (et, qname, (', ' + tl) if tl else ''))
            out += ['      @Override', '      protected List<%s> convertRows(final Cursor _cursor) {' % et] + ['    ' + l for l in rl] + ['        return _result;', '      }', '    };', '  }']
            meths.append(out)
            continue
        if wrapper in ('Flow', 'LiveData'):
            tl = 'new String[]{%s}' % ','.join('"%s"' % t for t in tables)
            if wrapper == 'Flow':
                out.append('    return CoroutinesRoom.createFlow(__db, false, %s, new Callable<%s>() {' % (tl, jrt))
            else:
                out.append('    return __db.getInvalidationTracker().createLiveData(%s, false, new Callable<%s>() {' % (tl, jrt))
            out += ['      @Override', '      public %s call() throws Exception {' % jrt] + ['        ' + l for l in call_body] + ['      }', '']
            if not raw:
                out += ['      @Override', '      protected void finalize() {', '        _statement.release();', '      }']
            out.append('    });')
        elif m['suspend']:
            out += ['    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();',
                    '    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<%s>() {' % jrt,
                    '      @Override', '      public %s call() throws Exception {' % jrt] + ['        ' + l for l in call_body] + ['      }', '    }, $completion);']
        else:
            out.append('    __db.assertNotSuspendingTransaction();')
            out += ['    ' + l for l in call_body]
        out.append('  }')
        meths.append(out)
        continue
    raise ValueError('unhandled ' + m['name'])

# shared statements
for name, q in shared_sql:
    fields_decl.append('private final SharedSQLiteStatement %s;' % name)
    ctor += ['this.%s = new SharedSQLiteStatement(__db) {' % name, '  @Override', '  public String createQuery() {',
             '    final String _query = %s;' % jstr(q), '    return _query;', '  }', '};']

conv_decls = ['private final %s __%s = new %s();' % (c, c[0].lower() + c[1:], c) for c in used_convs]

# imports
imps = set(['android.database.Cursor', 'android.os.CancellationSignal', 'androidx.room.CoroutinesRoom', 'androidx.room.EntityDeletionOrUpdateAdapter',
            'androidx.room.EntityInsertionAdapter', 'androidx.room.RoomDatabase', 'androidx.room.RoomSQLiteQuery', 'androidx.room.SharedSQLiteStatement',
            'androidx.room.util.CursorUtil', 'androidx.room.util.DBUtil', 'androidx.sqlite.db.SupportSQLiteStatement', 'androidx.sqlite.db.SupportSQLiteQuery',
            'java.util.ArrayList', 'java.util.Collections', 'java.util.List', 'java.util.concurrent.Callable', 'kotlin.Unit', 'kotlin.coroutines.Continuation',
            'kotlinx.coroutines.flow.Flow', 'androidx.lifecycle.LiveData']) | extra_imports
for c in used_convs:
    imps.add(CONV_PKG + '.' + c)
alltext = '\n'.join(fields_decl + ctor + [l for mm in meths for l in mm])
for name, fq in imports.items():
    if re.search(r'\b' + name + r'\b', alltext) and not fq.startswith('androidx.room.') and not fq.startswith('androidx.annotation'):
        imps.add(fq)
for al, fq in aliases.items():
    pass
for name in CLASS_CACHE:
    if '.' not in name and name not in imports:
        p = CLASS_CACHE[name]['path']
        pk = re.search(r'^package (\S+)', open(p).read(), re.M).group(1)
        if pk != pkg:
            imps.add(pk + '.' + name)
# types used inside pojos (enum/model types)
for name, info in CLASS_CACHE.items():
    t = open(info['path']).read()
    ims = dict((m.group(2), m.group(1) + m.group(2)) for m in re.finditer(r'^import ([\w.]+\.)(\w+)$', t, re.M))
    ipkg = re.search(r'^package (\S+)', t, re.M).group(1)
    for f in info['fields']:
        if f['fq']: continue
        for w in re.findall(r'\w+', f['type']):
            if w in ims: imps.add(ims[w])
            elif w not in PRIMS and w not in ('List', 'Map', 'Set') and ipkg != pkg:
                if os.path.exists(os.path.join(SRC, ipkg.replace('.', '/'), w + '.kt')):
                    imps.add(ipkg + '.' + w)

if re.search(r'\bLongRange\b', alltext): imps.add('kotlin.ranges.LongRange')
if re.search(r'\bIntRange\b', alltext): imps.add('kotlin.ranges.IntRange')
src = ['package %s;' % pkg, '']
src += ['import %s;' % i for i in sorted(imps)]
src += ['', '@SuppressWarnings({"unchecked", "deprecation"})', 'public final class %s implements %s {' % (IMPL, iface), '  private final RoomDatabase __db;', '']
src += ['  ' + l for l in fields_decl + conv_decls]
src += ['', '  public %s(final RoomDatabase __db) {' % IMPL, '    this.__db = __db;']
src += ['    ' + l for l in ctor]
src += ['  }', '']
for mm in meths:
    src += mm + ['']
src += ['  public static List<Class<?>> %s() {' % CONV_STYLE, '    return Collections.emptyList();', '  }', '}', '']
print('\n'.join(src))
