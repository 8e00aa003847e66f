#!/usr/bin/env python3
"""Fits aapt2-era library resources to Debian's aapt (v1), which links against the API 29 framework.
  aapt1.py res fw-names.txt res-dir...   rewrites the unzipped library resources in place: <id> and
      fraction <dimen> become <item>, macros are inlined, @id/ becomes @+id/ outside values/, framework
      attributes lose their format inside styleables, and what names a framework resource that API 29
      lacks (fw-names.txt lists those it has) is dropped.
  aapt1.py r R.txt r-dir lib-R.txt...    puts the dropped framework attributes back into the styleables of
      the generated R.java files (libraries read their indexes), with the ids from the libraries' R.txt."""
import glob, os, re, sys
from xml.dom import minidom

REF = re.compile(r'[@?]\+?android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)')

def res(fw, dirs):
    unknown = lambda v: any(f"{m[0] or 'attr'}/{m[1]}" not in fw for m in REF.findall(v or ''))
    bad_name = lambda n: n.startswith('android:') and 'attr/' + n[8:] not in fw
    for d in dirs:
        files = [f for f in glob.glob(d + '/*/*.xml') if re.search(r'<macro|<id |android:|@id/|%<', open(f).read())]
        docs = {f: minidom.parse(f) for f in files}
        macros = {e.getAttribute('name'): text(e).strip() for doc in docs.values() for e in doc.getElementsByTagName('macro')}
        expand = lambda v: re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m[1], m[0]), v)
        for f, doc in docs.items():
            values = os.path.basename(os.path.dirname(f)).startswith('values')
            root = doc.documentElement
            for e in [root] + root.getElementsByTagName('*'):
                for t in e.childNodes:
                    if t.nodeType == t.TEXT_NODE:
                        t.data = expand(t.data)
                for a in list(e.attributes.values()):
                    v = expand(a.value)
                    if not values and v.startswith('@id/'):
                        v = '@+' + v[1:]
                    if not values and (unknown(v) or bad_name(a.name)):
                        e.removeAttribute(a.name)
                    else:
                        e.setAttribute(a.name, v)
            for e in children(root) if values else []:
                name = e.getAttribute('name')
                if e.tagName == 'macro' or unknown(e.getAttribute('parent')) \
                        or e.tagName not in ('style', 'declare-styleable') and unknown(text(e)):
                    root.removeChild(e)
                elif e.tagName == 'id' or e.tagName == 'dimen' and text(e).strip().endswith('%'):
                    item = doc.createElement('item')
                    item.setAttribute('type', e.tagName)
                    item.setAttribute('name', name)
                    if e.tagName == 'dimen':
                        item.setAttribute('format', 'fraction')
                        item.appendChild(doc.createTextNode(text(e).strip()))
                    root.replaceChild(item, e)
                for c in children(e) if e.tagName in ('style', 'declare-styleable') else []:
                    n = c.getAttribute('name')
                    if bad_name(n) or e.tagName == 'style' and unknown(text(c)):
                        e.removeChild(c)
                    elif e.tagName == 'declare-styleable' and n.startswith('android:'):
                        if c.hasAttribute('format'):
                            c.removeAttribute('format')
                        while c.firstChild:
                            c.removeChild(c.firstChild)
            with open(f, 'w') as out:
                out.write(doc.toxml())

def children(e):
    return [c for c in e.childNodes if c.nodeType == c.ELEMENT_NODE]

def text(e):
    return ''.join(t.data for t in e.childNodes if t.nodeType == t.TEXT_NODE)

def styleables(r_txt):
    arrays, fields, current = {}, {}, None
    for line in open(r_txt):
        p = line.split(' ', 3)
        if p[:2] == ['int[]', 'styleable']:
            current = p[2]
            arrays[current] = [int(x, 16) for x in re.findall(r'0x[0-9a-f]+', p[3])]
        elif p[:2] == ['int', 'styleable']:
            fields[p[2]] = (current, int(p[3]))
    return arrays, fields

def r(r_txt, r_dir, libs):
    arrays, fields = styleables(r_txt)
    missing = {}
    for lib in libs:
        lib_arrays, lib_fields = styleables(lib)
        for n, (s, i) in lib_fields.items():
            if n not in fields and s in arrays and '_android_' in n:
                missing.setdefault(s, {})[n] = lib_arrays[s][i]
    edits = []
    for s, extra in missing.items():
        pairs = [(arrays[s][i], n) for n, (s2, i) in fields.items() if s2 == s] + [(i, n) for n, i in extra.items()]
        edits.append((s, sorted(pairs, key=lambda x: x[0] & 0xffffffff)))
    for f in glob.glob(r_dir + '/**/R.java', recursive=True) if edits else []:
        t = open(f).read()
        for s, pairs in edits:
            t = re.sub(r'(int\[\] %s = \{)[^}]*\}' % s, lambda m: m[1] + ','.join('0x%08x' % i for i, _ in pairs) + '}', t)
            for k, (_, n) in enumerate(pairs):
                t, found = re.subn(r'(int %s) = \d+;' % n, r'\g<1> = %d;' % k, t)
                if not found:
                    t = t.replace('int[] %s = {' % s, 'int %s = %d;\n        public static final int[] %s = {' % (n, k, s), 1)
        open(f, 'w').write(t)

if __name__ == '__main__':
    if sys.argv[1] == 'res':
        res(set(open(sys.argv[2]).read().split()), sys.argv[3:])
    else:
        r(sys.argv[2], sys.argv[3], sys.argv[4:])
