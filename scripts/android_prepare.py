#!/usr/bin/env python3
"""Android build step that Maven has no plugin for (run by exec-maven-plugin in generate-sources).

1. Puts the classes of every AAR dependency on the class path: classes.jar and libs/*.jar are
   unzipped into target/classes (test-scope AARs into target/test-classes).
2. Runs Debian's aapt over src/main/res and the AARs' resources: it writes target/app.ap_ (the
   packaged resources Robolectric loads) and com.calverex.sample.R with non-final ids.
3. Every other package whose R the sources use (AAR packages and the program's own, except those
   whose R.java is in src/main/java) gets an R whose nested classes extend the app's, so all of them
   share the app's ids. The R sources are compiled into target/classes.
4. scripts/framework_registry.py writes the module framework's registry of services, module apps
   and routes.
Each step is skipped while its inputs are unchanged.
"""
import glob
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

import framework_registry

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
APP_PACKAGE = 'com.calverex.sample'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
SOURCE_ROOTS = [os.path.join(BASE, 'src/main/java'), os.path.join(BASE, 'stubs')]
R_TYPES = ('anim', 'animator', 'array', 'attr', 'bool', 'color', 'dimen', 'drawable', 'font', 'id',
           'integer', 'interpolator', 'layout', 'menu', 'mipmap', 'plurals', 'raw', 'string', 'style',
           'styleable', 'transition', 'xml')


def read_aars():
    """(path, test_only) of each AAR that the dependency list names."""
    aars = []
    listing = os.path.join(TARGET, 'deps-all.txt')
    for line in open(listing, encoding='utf-8'):
        line = line.strip().split(' -- ')[0]
        if ':aar:' not in line:
            continue
        path = line[line.index(':/') + 1:] if ':/' in line else None
        if not path:
            continue
        scope = line.split(':aar:')[1].split(':')[1]
        aars.append((path, scope == 'test'))
    return sorted(aars)


def digest(parts):
    h = hashlib.sha1()
    for p in parts:
        h.update(p.encode('utf-8'))
        h.update(b'\0')
    return h.hexdigest()


def stamp_ok(name, value):
    path = os.path.join(TARGET, 'stamps', name)
    return os.path.exists(path) and open(path).read() == value


def write_stamp(name, value):
    os.makedirs(os.path.join(TARGET, 'stamps'), exist_ok=True)
    with open(os.path.join(TARGET, 'stamps', name), 'w') as f:
        f.write(value)


def fix_aar_values(text):
    # aapt v1 rejects three forms that newer AARs use; the rewrites keep their meaning.
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    return text


def unpack_aars(aars):
    """Classes into target/classes, resources into target/aar/<name>/res; returns [(res, package)]."""
    out = []
    key = digest(sorted('%s:%s' % (os.path.basename(p), t) for p, t in aars))
    if not stamp_ok('aar-set', key):
        # Another set of AARs (e.g. a version that dependency mediation picks anew) would leave the
        # old version's classes on the class path: unpack the set afresh.
        for d in ('classes', 'test-classes', 'aar'):
            shutil.rmtree(os.path.join(TARGET, d), ignore_errors=True)
        write_stamp('aar-set', key)
    for path, test_only in aars:
        name = os.path.basename(path)[:-4]
        dest = os.path.join(TARGET, 'aar', name)
        if not os.path.isdir(dest):
            with zipfile.ZipFile(path) as z:
                z.extractall(dest)
            for root, _, files in os.walk(os.path.join(dest, 'res')):
                for f in files:
                    if f.endswith('.xml'):
                        p = os.path.join(root, f)
                        text = open(p, encoding='utf-8').read()
                        new = text.replace('"@id/', '"@+id/')
                        if os.path.basename(root).startswith('values'):
                            new = fix_aar_values(new)
                        if new != text:
                            with open(p, 'w', encoding='utf-8') as w:
                                w.write(new)
        classes_dir = os.path.join(TARGET, 'test-classes' if test_only else 'classes')
        # The marker names the extraction rule, so a tree unpacked under an older rule unpacks again.
        marker = os.path.join(dest, '.unpacked-kotlin-module-' + ('test' if test_only else 'main'))
        if not os.path.exists(marker) or not os.path.isdir(classes_dir):
            for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if not member.endswith('/'):
                                if member.startswith('META-INF/') and not member.startswith('META-INF/services') \
                                        and not member.endswith('.kotlin_module'):
                                    continue
                                z.extract(member, classes_dir)
            open(marker, 'w').close()
        manifest = os.path.join(dest, 'AndroidManifest.xml')
        package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        res = os.path.join(dest, 'res')
        if not test_only:
            out.append((res if os.path.isdir(res) and os.listdir(res) else None, package))
    return out


def used_r_packages():
    """Packages whose R the program's sources name."""
    packages = set()
    own_r = set()
    for root in SOURCE_ROOTS:
        for path in glob.glob(os.path.join(root, '**', '*.*'), recursive=True):
            if not path.endswith(('.java', '.kt')):
                continue
            text = open(path, encoding='utf-8', errors='replace').read()
            m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
            pkg = m.group(1) if m else ''
            if os.path.basename(path) == 'R.java':
                own_r.add(pkg)
                continue
            packages.update(re.findall(r'import\s+([\w.]+)\.R\b(?:\s+as\s+\w+)?\s*;?\s*$', text, re.M))
            packages.update(re.findall(r'\b([a-z]\w*(?:\.\w+)+)\.R\.(?:%s)\b' % '|'.join(R_TYPES), text))
            if re.search(r'(?<![\w.])R\.(?:%s)\b' % '|'.join(R_TYPES), text):
                packages.add(pkg)
    return packages - own_r


def main():
    os.makedirs(TARGET, exist_ok=True)
    aars = read_aars()
    libs = unpack_aars(aars)
    framework_registry.main(BASE)

    res_dirs = [os.path.join(BASE, 'src/main/res')] + [r for r, _ in libs if r]
    # Debian's aapt knows no res/navigation: the graphs are linked as res/xml (NavInflater reads
    # them with getXml) and R.navigation.<name> gets the same id.
    nav_src = os.path.join(res_dirs[0], 'navigation')
    graphs = sorted(f[:-4] for f in os.listdir(nav_src) if f.endswith('.xml')) if os.path.isdir(nav_src) else []
    manifest = os.path.join(BASE, 'src/main/AndroidManifest.xml')
    inputs = [manifest]
    assets = os.path.join(BASE, 'src/main/assets')
    for d in res_dirs + [assets]:
        for root, _, files in os.walk(d):
            for f in files:
                p = os.path.join(root, f)
                inputs.append('%s:%d:%d' % (p, os.path.getsize(p), os.path.getmtime(p)))
    extra = sorted((used_r_packages() | {pkg for _, pkg in libs}) - {APP_PACKAGE})
    key = digest(sorted(inputs) + extra)
    if stamp_ok('aapt', key) and os.path.exists(os.path.join(TARGET, 'classes', 'com/calverex/sample/R.class')):
        return 0

    aapt_dirs = list(res_dirs)
    if graphs:
        main_res, nav_res = os.path.join(TARGET, 'main-res'), os.path.join(TARGET, 'nav-res')
        for d in (main_res, nav_res):
            shutil.rmtree(d, ignore_errors=True)
            os.makedirs(d)
        for d in os.listdir(res_dirs[0]):
            link = os.path.join(nav_res, 'xml') if d == 'navigation' else os.path.join(main_res, d)
            os.symlink(os.path.join(res_dirs[0], d), link)
        aapt_dirs[0:1] = [main_res, nav_res]
    gen = os.path.join(TARGET, 'generated-r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', manifest, '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'app.ap_')]
    for d in aapt_dirs:
        cmd += ['-S', d]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        return 1

    app_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    text = open(app_r, encoding='utf-8').read()
    text = re.sub(r'/\*.*?\*/', '', text, flags=re.S)
    text = re.sub(r'\n\s*\n', '\n', text)
    if graphs:
        xml_ids = dict(re.findall(r'public static int (\w+)=(0x[0-9a-f]+);', text.split('class xml {')[1].split('}')[0]))
        text = text.rstrip()[:-1] + '    public static final class navigation {\n%s    }\n}\n' % ''.join(
            '        public static int %s=%s;\n' % (g, xml_ids[g]) for g in graphs)
    types = re.findall(r'public static final class (\w+) \{', text)
    text = text.replace('public static final class', 'public static class')
    with open(app_r, 'w', encoding='utf-8') as f:
        f.write(text)
    sources = [app_r]
    # A resource named <package>__<name> (the package without com.calverex.smart., dots as
    # underscores) is what that package's R.<type>.<name> means, where packages share a short name.
    own = {}
    for t, body in re.findall(r'public static class (\w+) \{(.*?)\n    \}', text, re.S):
        for prefix, name in re.findall(r'public static int(?:\[\])? (\w+?)__(\w+)\s*=', body):
            own.setdefault(prefix, {}).setdefault(t, []).append(name)
    for pkg in extra:
        path = os.path.join(gen, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        prefix = re.sub(r'^com\.calverex\.smart\.', '', pkg).replace('.', '_')
        mine = own.get(prefix, {})
        body = ''.join('    public static final class %s extends %s.R.%s {%s}\n' % (
            t, APP_PACKAGE, t, ''.join(' public static int %s = %s.R.%s.%s__%s;' % (n, APP_PACKAGE, t, prefix, n)
                                       for n in mine.get(t, []))) for t in types)
        with open(path, 'w', encoding='utf-8') as f:
            f.write('package %s;\n\npublic final class R {\n%s}\n' % (pkg, body))
        sources.append(path)
    classes = os.path.join(TARGET, 'classes')
    os.makedirs(classes, exist_ok=True)
    with open(os.path.join(TARGET, 'r-sources.txt'), 'w') as f:
        f.write('\n'.join(sources))
    result = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', classes,
                             '@' + os.path.join(TARGET, 'r-sources.txt')], capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        return 1
    write_stamp('aapt', key)
    return 0


if __name__ == '__main__':
    sys.exit(main())
