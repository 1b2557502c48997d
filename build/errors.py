#!/usr/bin/env python3
"""Compiles everything, the lists under build/ ignored, and prints the errors grouped by file.

  python3 build/errors.py [-d BUILD_DIR] [PART-or-PATH-PREFIX ...]

Two runs: the Kotlin compiler over every .kt file (it reads the .java files for their
declarations), then javac over every .java file against the classes of the build with the lists
applied (its Kotlin classes included). A PART is the name of a list under build/ (maker-common,
app-ui ...): only its files are printed.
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
for mode in ('true',):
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
        last = by_file.setdefault(path, [])
        last.append('%s:%s %s' % (m.group(3), m.group(4), m.group(5)))
    if 'BUILD SUCCESS' in r.stdout and mode == 'true':
        break

# javac over every .java file, against the classes of the lists-applied build
r = subprocess.run(['mvn', '-B', '-o', 'compile', '-Dbuild.dir=' + bdir], cwd=ROOT, capture_output=True, text=True)
cpf = os.path.join(bdir, 'cp.txt')
subprocess.run(['mvn', '-B', '-o', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpf,
                '-Dbuild.dir=' + bdir], cwd=ROOT, capture_output=True, text=True)
srcs = []
for top in ('src/main/java', 'stubs'):
    for d, dirs, files in os.walk(os.path.join(ROOT, top)):
        if top == 'stubs' and os.path.relpath(d, os.path.join(ROOT, top)).split(os.sep)[0] == 'nas':
            continue
        srcs += [os.path.join(d, f) for f in files if f.endswith('.java')]
for d, dirs, files in os.walk(os.path.join(bdir, 'build-src')):
    srcs += [os.path.join(d, f) for f in files if f == 'R.java' and not os.path.islink(os.path.join(d, f))]
argf = os.path.join(bdir, 'javac-all.args')
open(argf, 'w').write('\n'.join('"%s"' % s_ for s_ in srcs))
out_dir = os.path.join(bdir, 'javac-all')
os.makedirs(out_dir, exist_ok=True)
cp = os.path.join(bdir, 'classes') + os.pathsep + (open(cpf).read().strip() if os.path.exists(cpf) else '')
r = subprocess.run(['javac', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-XDshould-stop.ifError=FLOW',
                    '-Xmaxerrs', '100000', '-d', out_dir, '-cp', cp, '@' + argf], capture_output=True, text=True)
last = None
for line in r.stderr.splitlines():
    m = re.match(r'^(\S+\.java):(\d+): error: (.*)$', line)
    if m:
        path = os.path.relpath(m.group(1), ROOT)
        last = None if path.startswith('..') else by_file.setdefault(path, [])
        if last is not None:
            last.append('%s %s' % (m.group(2), m.group(3)))
        continue
    s_ = re.match(r'^\s+(symbol|location):\s+(.*)$', line)
    if s_ and last:
        last[-1] += ' | ' + s_.group(2)

n = 0
for path, errs in by_file.items():
    if wanted and not any(path.startswith(w) for w in wanted):
        continue
    n += 1
    print('== %s (%d)' % (path, len(errs)))
    for e in errs:
        print('   ' + e)
print('%d files with errors' % n)
