#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR (Maven copies them to target/aar-files) and puts its classes.jar (and libs/*.jar) into target/classes (test AARs into
   target/test-classes).
2. Copies the AARs' res/ under target/aar-res, normalised so that Debian's aapt (v1, API 29
   framework) links them, then runs aapt: R.java for the app, the AAR packages and the other R
   packages the code imports, the resource package target/resources.ap_, and Robolectric's
   com/android/tools/test_config.properties.
3. Links the sources to compile into target/build-src: src/main/java less the first-commit files
   listed in build/*.txt (not compiling yet), plus stubs/. With argument "true" the lists are
   ignored (build/errors uses that).
"""
import os, re, shutil, subprocess, sys, zipfile, glob

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = sys.argv[2] if len(sys.argv) > 2 else os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.zendavel.qfile'
# other R classes the code imports: same resources, other package names
EXTRA_R = ['com.zendavel.media', 'com.zendavel.common', 'com.lanmetro.base.ui',
           'com.lanmetro.base.uiv2', 'com.lanmetro.base.wrapper', 'com.lanmetro.base.wrapper2']
TEST_AARS = ['monitor']
ALL = sys.argv[1] if len(sys.argv) > 1 else 'false'  # 'true': no lists


def unpack_classes():
    stamp = os.path.join(T, 'aars.stamp')
    files = sorted(glob.glob(os.path.join(T, 'aar-files', '*.aar')))
    aars = [os.path.join(T, 'aars', os.path.basename(f)[:-4]) for f in files]
    if os.path.exists(stamp) and all(os.path.getmtime(f) <= os.path.getmtime(stamp) for f in files):
        return aars
    for f, a in zip(files, aars):
        with zipfile.ZipFile(f) as z:
            z.extractall(a)
        out = os.path.join(T, 'test-classes' if os.path.basename(a) in TEST_AARS else 'classes')
        os.makedirs(out, exist_ok=True)
        for jar in [os.path.join(a, 'classes.jar')] + glob.glob(os.path.join(a, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith('.class') or (not n.endswith('/') and not n.startswith('META-INF/MANIFEST')):
                            z.extract(n, out)
    open(stamp, 'w').close()
    return aars


def framework_attrs():
    cache = os.path.join(T, 'framework-attrs.txt')
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r'spec resource 0x0101[0-9a-f]{4} android:attr/(\w+)', out)))
        open(cache, 'w').write('\n'.join(names))
    return set(open(cache).read().split())


def normalise(text, known, is_values, is_layout):
    def unknown(n):
        return n not in known
    # android:lStar keeps its R field under another name; other attrs newer than the framework go
    text = re.sub(r'<attr\s+(?:format="[^"]*"\s+)?name="android:lStar"\s*(?:format="[^"]*"\s*)?/>',
                  '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'<macro\b[^>]*>.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<macro\b[^>]*/>', '', text)
    if is_values:
        text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:\w+)"\s*/>', r'<attr name="\1"/>', text)
        text = re.sub(r'<attr\s+name="(android:\w+)"\s+format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
        text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>',
                      lambda m: '' if unknown(m.group(1)) else m.group(0), text)
        text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                      lambda m: '' if unknown(m.group(1)) else m.group(0), text)
        text = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text)

        def dedupe(m):
            seen = set()
            def one(a):
                n = a.group(1)
                if n in seen:
                    return ''
                seen.add(n)
                return a.group(0)
            return re.sub(r'<attr name="([\w:]+)"\s*/>', one, m.group(0))
        text = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, text, flags=re.S)
    else:
        text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if unknown(m.group(1)) else m.group(0), text)
        if is_layout:
            text = text.replace('"@id/', '"@+id/')
    return text


def aar_res(aars):
    known = framework_attrs()
    dirs, packages = [], []
    for a in aars:
        name = os.path.basename(a)
        if name in TEST_AARS:
            continue
        man = os.path.join(a, 'AndroidManifest.xml')
        if os.path.exists(man):
            m = re.search(r'package="([\w.]+)"', open(man, encoding='utf-8').read())
            if m and m.group(1) not in packages:
                packages.append(m.group(1))
        res = os.path.join(a, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        dst = os.path.join(T, 'aar-res', name)
        if not os.path.isdir(dst):
            for d, _, files in os.walk(res):
                rel = os.path.relpath(d, res)
                for f in files:
                    src, out = os.path.join(d, f), os.path.join(dst, rel, f)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    if f.endswith('.xml'):
                        kind = rel.split('-')[0]
                        text = open(src, encoding='utf-8').read()
                        open(out, 'w', encoding='utf-8').write(
                            normalise(text, known, kind == 'values', kind == 'layout'))
                    else:
                        shutil.copy(src, out)
        dirs.append(dst)
    return dirs, packages


def run_aapt(dirs, packages):
    src = os.path.join(T, 'build-src')
    extra = [p for p in packages + EXTRA_R if p != APP_PACKAGE]
    res_dirs = [os.path.join(ROOT, 'src', 'main', 'res')] + dirs
    ap = os.path.join(T, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-J', src, '-F', ap, '--extra-packages', ':'.join(extra)]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for d in res_dirs:
        if os.path.isdir(d):
            cmd += ['-S', d]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')
    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % ap)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def listed():
    out = set()
    if ALL == 'true':
        return out
    for lst in glob.glob(os.path.join(ROOT, 'build', '*.txt')):
        for line in open(lst):
            line = line.strip()
            if line and not line.startswith('#'):
                out.add(line)
    return out


def link_sources():
    src = os.path.join(T, 'build-src')
    if os.path.isdir(src):
        shutil.rmtree(src)
    skip = listed()
    for top in ('src/main/java', 'stubs'):
        base = os.path.join(ROOT, top)
        for d, dirnames, files in os.walk(base):
            if top == 'stubs' and os.path.relpath(d, base).split(os.sep)[0] == 'nas':
                dirnames[:] = []
                continue  # the NAS stand-in is a program of its own, not part of the app
            for f in files:
                if not f.endswith(('.java', '.kt')):
                    continue
                p = os.path.relpath(os.path.join(d, f), ROOT)
                if p in skip:
                    continue
                rel = os.path.relpath(os.path.join(d, f), base)
                out = os.path.join(src, rel)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                os.symlink(os.path.join(d, f), out)


if __name__ == '__main__':
    os.makedirs(T, exist_ok=True)
    aars = unpack_classes()
    link_sources()
    dirs, packages = aar_res(aars)
    run_aapt(dirs, packages)
