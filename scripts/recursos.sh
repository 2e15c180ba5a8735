#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aars, puts their classes on the class paths, and has Debian's aapt 1 make R for
# the app and every library, and pack the resources and assets that Robolectric reads.
set -euo pipefail
top=$PWD
t=$top/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/aar-clases-prueba" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

recursos=()
paquetes=()
for aar in "$t"/aars/main/*.aar "$t"/aars/test/*.aar; do
    [ -e "$aar" ] || continue
    nombre=$(basename "$aar" .aar)
    d=$t/aar/$nombre
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        case "$aar" in
            */main/*) destino=$t/classes ;;
            *) destino=$t/aar-clases-prueba ;;
        esac
        [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$destino"
    fi
    case "$aar" in */test/*) continue ;; esac
    [ -d "$d/res" ] && recursos+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${paquetes[*]}")
rm -rf "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$fw" \
    -S src/main/res "${recursos[@]}" -A src/main/assets \
    --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

# aapt 1 writes megabytes of javadoc into each R.java; javac is faster without it.
find "$t/generated-sources/r" -name R.java -exec sed -i '/^ *\/\*\*/,/\*\//d' {} +

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=dev.egl.com.intensidadwifi
PROPS
