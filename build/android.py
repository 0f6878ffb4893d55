#!/usr/bin/env python3
"""Android build step for Maven: expands the AARs Maven resolved onto the class paths, links the
app's resources with Debian's aapt (v1) into R.java and the resource apk Robolectric reads, and
writes an R class for each library package from its R.txt with the app's final ids.

Usage: android.py <target dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

target, framework = sys.argv[1], sys.argv[2]
project = os.path.dirname(os.path.abspath(target))
main = os.path.join(project, 'src', 'main')
gen = os.path.join(target, 'generated-sources', 'r')
aar_dir = os.path.join(target, 'aars')
res_dir = os.path.join(target, 'aar-res')


def expand(jar, into):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith('.class') and not name.startswith('META-INF/'):
                z.extract(name, into)


def rewrite_res(src, dst):
    """Copies an AAR's res folder, rewritten for aapt v1."""
    for root, _, files in os.walk(src):
        rel = os.path.relpath(root, src)
        if rel.startswith('values-v31'):  # needs API 31 attributes
            continue
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for f in files:
            path = os.path.join(root, f)
            out = os.path.join(dst, rel, f)
            if not f.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding='utf-8').read()
            if rel.startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
                text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
            elif rel.startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
            open(out, 'w', encoding='utf-8').write(text)


def read_symbols(path):
    """R.txt rows: type class -> {name: (java type, value)}."""
    table = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            table.setdefault(parts[1], {})[parts[2]] = (parts[0], parts[3].strip())
    return table


def write_r(package, symbols, app):
    lines = ['package %s;' % package, '', 'public final class R {']
    for cls in sorted(symbols):
        rows = [(n, app[cls][n]) for n in sorted(symbols[cls]) if n in app.get(cls, {})]
        lines.append('    public static final class %s {' % cls)
        for name, (jtype, value) in rows:
            lines.append('        public static final %s %s = %s;' % (jtype, name, value))
        lines.append('    }')
    lines.append('}')
    out = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')


aars = []
for line in open(os.path.join(target, 'aars.txt'), encoding='utf-8'):
    parts = line.strip().split(':', 5)
    if len(parts) == 6 and parts[2] == 'aar':
        aars.append((parts[1] + '-' + parts[3], parts[4], parts[5].split(' ')[0]))

res_dirs, libraries = [], []
for name, scope, path in aars:
    out = os.path.join(aar_dir, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(path) as z:
            z.extractall(out)
        classes = os.path.join(target, 'test-classes' if scope == 'test' else 'classes')
        libs = os.path.join(out, 'libs')
        jars = [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
        for jar in [os.path.join(out, 'classes.jar')] + jars:
            if jar.endswith('.jar') and os.path.isfile(jar):
                expand(jar, classes)
        if os.path.isdir(os.path.join(out, 'res')):
            rewrite_res(os.path.join(out, 'res'), os.path.join(res_dir, name))
    if scope == 'test':
        continue
    if os.path.isdir(os.path.join(res_dir, name)):
        res_dirs.append(os.path.join(res_dir, name))
    manifest = os.path.join(out, 'AndroidManifest.xml')
    symbols = os.path.join(out, 'R.txt')
    if os.path.isfile(manifest) and os.path.isfile(symbols) and os.path.getsize(symbols):
        package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        libraries.append((package, symbols))

os.makedirs(gen, exist_ok=True)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(main, 'AndroidManifest.xml'), '-I', framework,
           '-J', gen, '-F', os.path.join(target, 'resources.ap_'),
           '--output-text-symbols', target, '--extra-packages', 'com.zendarel.media.picker',
           '-S', os.path.join(main, 'res')]
for d in res_dirs:
    command += ['-S', d]
if os.path.isdir(os.path.join(main, 'assets')):
    command += ['-A', os.path.join(main, 'assets')]
subprocess.run(command, check=True)

app = read_symbols(os.path.join(target, 'R.txt'))
for package, symbols in libraries:
    write_r(package, read_symbols(symbols), app)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
open(os.path.join(config, 'test_config.properties'), 'w').write(
    'android_merged_manifest=%s\nandroid_resource_apk=%s\n' % (
        os.path.join(main, 'AndroidManifest.xml'), os.path.join(target, 'resources.ap_')))
