# Unpacks the AARs (classes into target/classes) and makes R with Debian's aapt from the app's res plus the libraries' res.
set -e
cd target
mkdir -p classes test-classes
for f in aar/*.aar; do n=$(basename $f .aar); mkdir -p aar/$n; (cd aar/$n && unzip -qo ../$n.aar); (cd classes && unzip -qo ../aar/$n/classes.jar -x 'META-INF/*' >/dev/null 2>&1 || true); done
mkdir -p aar-test/monitor && (cd aar-test/monitor && unzip -qo ../monitor-1.8.0.aar) && (cd test-classes && unzip -qo ../aar-test/monitor/classes.jar -x 'META-INF/*' >/dev/null 2>&1 || true)
S=""; P=""
for d in aar/*/; do if [ -d "$d/res" ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi; done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r --extra-packages ${P#:} -F resources.ap_
