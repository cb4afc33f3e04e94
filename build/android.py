#!/usr/bin/env python3
"""Build step for Maven: unpacks the AARs that maven-dependency-plugin copied to target/aars, links the
app's resources with Debian's aapt (app first, so its resources win), and writes an R class for the app
and for each library package, all with the app's final ids.

Usage: android.py <project dir>
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
FIRST = ['material', 'navigation-ui', 'appcompat']  # after the app's own, in this order


def unpack(aar, into, classes):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(into, name)
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, 'classes.jar')]
    libs = os.path.join(dest, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if n != 'META-INF/MANIFEST.MF'])
    package = None
    manifest = os.path.join(dest, 'AndroidManifest.xml')
    if os.path.isfile(manifest):
        m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
        package = m.group(1) if m else None
    return name, dest, package


def read_symbols(path):
    symbols = {}
    for line in open(path, encoding='utf-8'):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, library_symbols, app_symbols, out_dir):
    by_type = {}
    for (rtype, rname), (jtype, value) in library_symbols.items():
        final = app_symbols.get((rtype, rname))
        if final is None or final[0] != jtype:
            continue
        by_type.setdefault(rtype, []).append((rname, jtype, final[1]))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for rname, jtype, value in sorted(by_type[rtype]):
            if jtype == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (rname, value))
            else:
                lines.append('    public static final int %s = %s;' % (rname, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')


def main(project):
    target = os.path.join(project, 'target')
    classes = os.path.join(target, 'classes')
    generated = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(generated, ignore_errors=True)
    os.makedirs(generated)
    os.makedirs(classes, exist_ok=True)
    libraries, seen = [], set()
    for scope, out in (('main', classes), ('test', os.path.join(target, 'test-aar-classes'))):
        folder = os.path.join(target, 'aars', scope)
        os.makedirs(out, exist_ok=True)
        if os.path.isdir(folder):
            for aar in sorted(os.listdir(folder)):
                if aar.endswith('.aar') and aar not in seen:
                    seen.add(aar)
                    libraries.append(unpack(os.path.join(folder, aar), os.path.join(target, 'aar'), out))

    def rank(library):
        for i, prefix in enumerate(FIRST):
            if re.match(re.escape(prefix) + r'-\d', library[0]):
                return i
        return len(FIRST)

    res_dirs = [os.path.join(project, 'src', 'main', 'res')]
    for name, dest, package in sorted(libraries, key=lambda lib: (rank(lib), lib[0])):
        res = os.path.join(dest, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
    symbols_dir = os.path.join(target, 'r-symbols')
    os.makedirs(symbols_dir, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', os.path.join(project, 'src', 'main', 'AndroidManifest.xml'),
               '-I', FRAMEWORK, '-J', generated, '--output-text-symbols', symbols_dir,
               '-F', os.path.join(target, 'resources.ap_')]
    for res in res_dirs:
        command += ['-S', res]
    subprocess.run(command, check=True)
    app_symbols = read_symbols(os.path.join(symbols_dir, 'R.txt'))
    packages = {}
    for name, dest, package in libraries:
        r_txt = os.path.join(dest, 'R.txt')
        if package and os.path.isfile(r_txt):
            packages.setdefault(package, {}).update(read_symbols(r_txt))
    for package, symbols in packages.items():
        if symbols:
            write_r(package, symbols, app_symbols, generated)


if __name__ == '__main__':
    main(os.path.abspath(sys.argv[1]))
