#!/usr/bin/env bash
# Make androidx AARs usable by plain Maven. Run before `mvn` on a clean machine (idempotent, ~1 min).
#  1. install build-support/aar-as-jar (maps <type>aar</type> -> .jar, on the class path)
#  2. collect the dependency graph (POMs only) and pick artifacts whose POM says <packaging>aar</packaging>
#  3. download those .aar files with a throw-away POM, then put each classes.jar into the local
#     repository as <artifactId>-<version>.jar beside the original POM (so transitive resolution works)
#  4. unpack res/ and AndroidManifest.xml of each AAR under .aars/libs/ for aapt (see gen-r.sh)
set -euo pipefail
cd "$(dirname "$0")/.."
MVN="mvn -B -q -Dstyle.color=never"
DEP=org.apache.maven.plugins:maven-dependency-plugin:3.8.1
W=.aars; rm -rf "$W"; mkdir -p "$W/libs"
$MVN -f build-support/aar-as-jar/pom.xml install
REPO=$($MVN help:evaluate -Dexpression=settings.localRepository -DforceStdout | sed "s/\x1b\[[0-9;]*m//g")
$MVN $DEP:tree -Dverbose -DoutputFile="$PWD/$W/tree.txt"   # collects POMs only, jars not needed
sed -n '2,$p' "$W/tree.txt" | sed 's/^[| +\\-]*//' | grep -v '^(' | awk '{print $1}' \
  | awk -F: '{print $1":"$2":"(NF==6 ? $5 : $4)}' | sort -u > "$W/all.txt"
# Maven keeps the nearest version, Gradle (what androidx is tested with) the highest: list what to pin
python3 build-support/upper-bounds.py "$W/tree.txt" | sed 's/^/WARNING pin in dependencyManagement: /' >&2 || true
: > "$W/aars.txt"
while IFS=: read -r g a v; do
  pom="$REPO/${g//.//}/$a/$v/$a-$v.pom"
  [ -f "$pom" ] || { echo "ERROR: no POM for $g:$a:$v (not served by the registry?)" >&2; exit 1; }
  if grep -q "<packaging>aar</packaging>" "$pom"; then echo "$g:$a:$v" >> "$W/aars.txt"; fi
done < "$W/all.txt"
{ echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
  echo '<groupId>local.build</groupId><artifactId>aar-fetch</artifactId><version>1</version><dependencies>'
  while IFS=: read -r g a v; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type>"
    echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done < "$W/aars.txt"
  echo '</dependencies></project>'; } > "$W/fetch-pom.xml"
$MVN -f "$W/fetch-pom.xml" $DEP:resolve
while IFS=: read -r g a v; do
  d="$REPO/${g//.//}/$a/$v"; lib="$W/libs/$g~$a"; mkdir -p "$lib"
  unzip -q -o "$d/$a-$v.aar" -d "$lib" 'classes.jar' 'AndroidManifest.xml' 'R.txt' 'res/*' 'libs/*' 2>/dev/null || true
  if ls "$lib"/libs/*.jar >/dev/null 2>&1; then          # e.g. emoji2's libs/repackaged.jar: merge it in
    mkdir "$lib/cls"; for j in "$lib/classes.jar" "$lib"/libs/*.jar; do unzip -q -o "$j" -d "$lib/cls"; done
    jar cf "$d/$a-$v.jar" -C "$lib/cls" .; rm -rf "$lib/cls" "$lib/libs"
  elif [ -f "$lib/classes.jar" ]; then cp "$lib/classes.jar" "$d/$a-$v.jar"
  else jar cf "$d/$a-$v.jar" -C "$lib" AndroidManifest.xml; fi   # AAR without code (KMP root)
  rm -f "$lib/classes.jar"
done < "$W/aars.txt"
# Debian's aapt is aapt v1 linking against API 29: rewrite aapt2-only <id name=".."/> and drop android:lStar (API 31)
find "$W/libs" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +
echo "prepared $(wc -l < "$W/aars.txt") AARs of $(wc -l < "$W/all.txt") artifacts"
