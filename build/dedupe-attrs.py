#!/usr/bin/env python3
"""Lets aapt (v1) link the support library 28 and androidx side by side.

Both define the same attrs (fontStyle, tintMode, ...) with formats that aapt v1 calls incompatible.
Given the unpacked AAR res folders in aapt's -S order, this keeps each attr's first definition and
rewrites the later ones in place (in target/ only): a top-level <attr> that is defined already is
dropped, and one inside a <declare-styleable> becomes a plain reference <attr name="x"/>.
"""
import re, sys, os

ATTR = re.compile(r'<attr\b([^>]*?)(/>|>(.*?)</attr>)', re.S)
NAME = re.compile(r'\bname="([^"]+)"')
STYLEABLE = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)

def defines(a):
    body = a.group(3) or ''
    return 'format=' in a.group(1) or '<enum' in body or '<flag' in body

def main(dirs):
    seen = set()
    for d in dirs:
        for sub in sorted(os.listdir(d)):
            if not sub.startswith('values'):
                continue
            for f in sorted(os.listdir(os.path.join(d, sub))):
                path = os.path.join(d, sub, f)
                if not f.endswith('.xml'):
                    continue
                text = open(path, encoding='utf-8').read()
                names = set()

                def in_styleable(m):
                    def attr(a):
                        name = NAME.search(a.group(1)).group(1)
                        if name.startswith('android:') or not defines(a):
                            return a.group(0)
                        if name in seen:
                            return '<attr name="%s"/>' % name
                        names.add(name)
                        return a.group(0)
                    return m.group(1) + ATTR.sub(attr, m.group(2)) + m.group(3)

                out = []
                pos = 0
                for m in STYLEABLE.finditer(text):
                    out.append(top_level(text[pos:m.start()], seen, names))
                    out.append(in_styleable(m))
                    pos = m.end()
                out.append(top_level(text[pos:], seen, names))
                new = ''.join(out)
                seen |= names
                if new != text:
                    open(path, 'w', encoding='utf-8').write(new)

def top_level(chunk, seen, names):
    def attr(a):
        name = NAME.search(a.group(1)).group(1)
        if name.startswith('android:'):
            return a.group(0)
        if name in seen:
            return ''
        names.add(name)
        return a.group(0)
    return ATTR.sub(attr, chunk)

if __name__ == '__main__':
    main(sys.argv[1:])
