#!/usr/bin/env bash
# Puts the AAR libraries on the classpath and builds R and the resource apk with Debian's aapt.
# Usage: aapt.sh <build dir> <framework-res.apk>
set -euo pipefail
T=$1
FW=$2
cd "$(dirname "$0")/.."
rm -rf "$T/aar" "$T/generated-sources/r" "$T/assets"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
res=(-S src/main/res)
pkgs=(ui.material)
for scope in main test; do
    out=$T/classes
    [ "$scope" = test ] && out=$T/test-classes
    for a in "$T"/aars/$scope/*.aar; do
        [ -e "$a" ] || continue
        d=$T/aar/$(basename "$a" .aar)
        unzip -qo "$a" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out"
        for j in "$d"/libs/*.jar; do
            [ -e "$j" ] && unzip -qqo "$j" -d "$out"
        done
        [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
        if [ "$scope" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            # aapt 1 reads no aapt2 syntax: bare <id/>, format= on android: attrs, "@id/" refs.
            find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
            find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
            res+=(-S "$d/res")
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
rm -rf "$T/aars"

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FW" \
    "${res[@]}" -A "$T/assets" -J "$T/generated-sources/r" -F "$T/resources.ap_"

# Each library's R (and ui.material's bare R) inherits the app's ids, so library bytecode and
# switches on ids both work.
R=$T/generated-sources/r/in/garnezo/rrb/R.java
sed -i 's/public static final class/public static class/' "$R"
types=$(grep -oE 'public static class [a-z_]+' "$R" | awk '{print $4}')
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
    [ "$p" = in.garnezo.rrb ] && continue
    dir=$T/generated-sources/r/${p//.//}
    mkdir -p "$dir"
    {
        echo "package $p;"
        echo "public final class R {"
        for t in $types; do
            echo "    public static final class $t extends in.garnezo.rrb.R.$t {}"
        done
        echo "}"
    } > "$dir/R.java"
done
