#!/bin/bash
# Run by Maven (antrun, phase initialize) after maven-dependency-plugin copied the AARs to target/aar/.
#  0. unpacks each AAR into target/aar-x/<path>/ and its classes.jar + libs/*.jar into target/classes;
#  1. links src/main/res + every AAR's res/ into one resource apk (target/resources.ap_) with Debian's aapt v1;
#  2. writes R.java for every library package (same ids as the apk) and compiles them into target/classes;
#  3. checks that the ids of the committed app R.java that res/ defines are the ones aapt gave (res/values/public.xml pins them);
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP_PKG=com.velvirex.userapp
FW=/usr/share/android-framework-res/framework-res.apk   # aapt can't read android-all; this is API 29
rm -rf $T/res-libs $T/r-gen $T/assets && mkdir -p $T/res-libs $T/r-gen $T/classes $T/test-classes/com/android/tools $T/assets

for f in $(find $T/aar -name '*.aar' | sort); do
  x=$T/aar-x/${f#$T/aar/}
  [ -f "$x/.done" ] && continue          # already unpacked (AAR versions don't change in place)
  rm -rf "$x" && mkdir -p "$x" && unzip -q -o "$f" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/MANIFEST.MF'; done
  touch "$x/.done"
done

res_args=(-S src/main/res)
pkgs=()
for m in $(find $T/aar-x -name AndroidManifest.xml -not -path "*/res/*" | sort); do
  d=$(dirname "$m")
  n=$(echo "${d#$T/aar-x/}" | tr / _)
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$T/res-libs/$n"
  # aapt v1 knows framework attributes up to API 29: drop folders for API 30+ and uses of newer attributes
  find "$T/res-libs/$n" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
  grep -rlE 'android:lStar' "$T/res-libs/$n" | xargs -r sed -i -E '/android:lStar/d' || true
  # aapt2 shorthand <id name="x"/> is unknown to aapt v1
  grep -rl '<id name=' "$T/res-libs/$n" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
  # aapt v1 rejects a format on a framework attribute in a declare-styleable
  grep -rl '<attr format="[^"]*" name="android:' "$T/res-libs/$n" | xargs -r sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' || true
  # aapt v1 resolves @id/ only after its @+id/ in file order (aapt2 in any order)
  find "$T/res-libs/$n" -path '*/layout*/*.xml' -print0 | xargs -0 -r grep -lZ '"@id/' | xargs -0 -r sed -i 's#"@id/#"@+id/#g' || true
  # aapt v1 knows no aapt2 <macro> and no fraction as a <dimen>: inline their values where they are used
  if grep -rqsE '<macro |<dimen name="[^"]*">[0-9.]+%<' "$T/res-libs/$n"; then python3 - "$T/res-libs/$n" <<'PY'
import os, re, sys
files = [os.path.join(d, f) for d, _, fs in os.walk(sys.argv[1]) for f in fs if f.endswith('.xml')]
defs = re.compile(r'\s*<(macro) name="([^"]+)">([^<]*)</macro>|\s*<(dimen) name="([^"]+)">([0-9.]+%)</dimen>')
vals = {}
for f in files:
    for m in defs.finditer(open(f).read()):
        k, n, v = (m.group(1), m.group(2), m.group(3)) if m.group(1) else (m.group(4), m.group(5), m.group(6))
        vals[f'@{k}/{n}'] = v
for f in files:
    t = open(f).read()
    u = re.sub(r'@(?:macro|dimen)/[\w.]+', lambda m: vals.get(m.group(0), m.group(0)), defs.sub('', t))
    if u != t: open(f, 'w').write(u)
PY
  fi
  res_args+=(-S "$T/res-libs/$n")
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/

extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A $T/assets \
  -I "$FW" -F $T/resources.ap_ -J $T/r-gen --extra-packages "$extra"

# the app's own R is committed (fixed ids): check it against aapt's, then drop aapt's copy
python3 - "$T/r-gen/${APP_PKG//.//}/R.java" "src/main/java/${APP_PKG//.//}/R.java" <<'EOF'
import os, re, sys
def ids(f):
    out, cls = {}, None
    for line in open(f):
        m = re.search(r'class (\w+)', line)
        if m: cls = m.group(1)
        m = re.search(r'static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m: out[f'{cls}.{m.group(1)}'] = int(m.group(2), 0)
    return out
def own(res):  # the resources that src/main/res defines (R.java's other names are libraries' or need none)
    out = set()
    for d in os.listdir(res):
        typ = d.split('-')[0]
        for f in os.listdir(os.path.join(res, d)):
            if typ != 'values':
                out.add(f'{typ}.{f.split(".")[0]}')
            elif f != 'public.xml':
                for t, n in re.findall(r'<(\w+)\s+(?:type="id"\s+)?name="([^"]+)"', open(os.path.join(res, d, f)).read()):
                    out.add(f'{"id" if t == "item" else t}.{n.replace(".", "_")}')
    return out
gen, com, mine = ids(sys.argv[1]), ids(sys.argv[2]), own('src/main/res')
bad = [f'{k}: committed {hex(v)}, aapt {hex(gen[k]) if k in gen else "missing"}' for k, v in com.items() if k in mine and gen.get(k) != v]
if bad:
    sys.exit('R.java ids differ from the resource table (fix res/values/public.xml):\n  ' + '\n  '.join(bad))
print(f'aapt: the {len(mine & set(com))} committed R ids that res/ defines match')
EOF
rm "$T/r-gen/${APP_PKG//.//}/R.java"
find $T/r-gen -name R.java > $T/r-gen/files.txt
javac -nowarn -encoding UTF-8 --release 17 -d $T/classes @$T/r-gen/files.txt
echo "aapt: R classes for $(wc -l < $T/r-gen/files.txt) library packages"

# Robolectric reads this from the test class path (binary resources mode)
B=$(pwd)/$T
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_merged_assets=$B/assets
android_custom_package=$APP_PKG
EOF
