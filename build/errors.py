#!/usr/bin/env python3
"""Compiles everything, the lists under build/ ignored, and prints the errors grouped by file.

  python3 build/errors.py [-d BUILD_DIR] [PART-or-PATH-PREFIX ...]

Two runs: the Kotlin compiler over every .kt file (it reads the .java files for their
declarations), then javac over every .java file beside the .kt files that compile. A PART is
the name of a list under build/ (maker-common, app-ui ...): only its files are printed.
"""
import os, re, subprocess, sys
from collections import OrderedDict

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
args = sys.argv[1:]
bdir = os.path.join(ROOT, 'target-errors')
if args[:1] == ['-d']:
    bdir, args = args[1], args[2:]
wanted = []
for a in args:
    lst = os.path.join(ROOT, 'build', a + '.txt')
    if os.path.exists(lst):
        wanted += [l.strip() for l in open(lst) if l.strip() and not l.startswith('#')]
    else:
        wanted.append(a)

ERR = re.compile(r'^\[ERROR\]\s+(?:file://)?(\S*?/build-src/([^\s:]+\.(?:kt|java)))[:\[ ]+(\d+)[:,](\d+)\]?\s*(.*)$')
by_file = OrderedDict()
for mode in ('true', 'java'):
    r = subprocess.run(['mvn', '-B', '-o', 'compile', '-Dbuild.all=' + mode, '-Dbuild.dir=' + bdir],
                       cwd=ROOT, capture_output=True, text=True)
    last = None
    for line in r.stdout.splitlines():
        m = ERR.match(line)
        if not m:
            s = re.match(r'^\[ERROR\]\s+(symbol|location):\s+(.*)$', line)
            if s and last is not None:
                last[-1] += ' | ' + s.group(2)
            continue
        rel = m.group(2)
        path = 'src/main/java/' + rel
        if not os.path.exists(os.path.join(ROOT, path)):
            path = 'stubs/' + rel
        if mode == 'java' and path.endswith('.kt'):
            continue
        last = by_file.setdefault(path, [])
        last.append('%s:%s %s' % (m.group(3), m.group(4), m.group(5)))
    if 'BUILD SUCCESS' in r.stdout and mode == 'true':
        break

n = 0
for path, errs in by_file.items():
    if wanted and not any(path.startswith(w) for w in wanted):
        continue
    n += 1
    print('== %s (%d)' % (path, len(errs)))
    for e in errs:
        print('   ' + e)
print('%d files with errors' % n)
