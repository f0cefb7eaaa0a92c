#!/usr/bin/env bash
# Run by Maven: fetches the AARs of android-libs.txt and unpacks them (a test one for the tests only),
# writes an R class for each library from its R.txt and compiles the resources into target/app.ap_.
set -euo pipefail
t=target
mkdir -p $t
cat > $t/android-libs.pom <<EOF
<project><modelVersion>4.0.0</modelVersion><groupId>aars</groupId><artifactId>aars</artifactId><version>1</version>
<build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><configuration><artifactItems>
$(awk -F: '/^[^#]/ { printf "<aar><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>aar</type>" \
    "<outputDirectory>%s</outputDirectory></aar>\n", $1, $2, $3, $4 == "test" ? "test-aars" : "aars" }' android-libs.txt)
</artifactItems></configuration></plugin></plugins></build></project>
EOF
mvn -q -B -f $t/android-libs.pom dependency:copy
gen=$t/generated-sources/r
rm -rf $gen $t/aapt && mkdir -p $gen $t/aapt $t/classes $t/test-classes
unpack() { # AAR, classes folder
    local d=$t/aar/$(basename "$1" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    echo "$d"
}
for aar in $t/test-aars/*.aar; do unpack "$aar" $t/test-classes > /dev/null; done
rtxt=()
for aar in $t/aars/*.aar; do
    d=$(unpack "$aar" $t/classes)
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    [[ -s $d/R.txt && $pkg != com.larswerkman.holocolorpicker ]] && rtxt+=(pkg="$pkg" "$d/R.txt")
done
# Every library's R gets the same number for the same type and name, and different numbers
# otherwise (they serve as view-tag keys); styleable indices keep their values.
awk -v gen=$gen '
function finish() { if (out) { if (type) print "    }" > out; print "}" > out; close(out) } type = "" }
FNR == 1 { finish(); dir = pkg; gsub(/\./, "/", dir); system("mkdir -p " gen "/" dir); out = gen "/" dir "/R.java"
           print "package " pkg ";\n\npublic final class R {" > out }
$2 != type { if (type) print "    }" > out; type = $2; print "    public static final class " type " {" > out }
$1 == "int[]" { v = $0; sub(/^[^{]*/, "", v); print "        public static int[] " $3 " = " v ";" > out; next }
$2 == "styleable" { print "        public static int " $3 " = " $4 ";" > out; next }
{ key = $2 " " $3
  if (!(key in id)) { if (!($2 in types)) types[$2] = ++ntypes; id[key] = 2130706432 + types[$2] * 65536 + count[$2]++ }
  print "        public static int " $3 " = " id[key] ";" > out }
END { finish() }' "${rtxt[@]}"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    -S $t/aar/HoloColorPicker-1.5/res --extra-packages com.larswerkman.holocolorpicker \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_ -J $t/aapt
# The app's own R.java is committed; only HoloColorPicker's is taken from aapt.
cp -r $t/aapt/com $gen/
javac -nowarn -d $t/classes $(find $gen -name R.java)
