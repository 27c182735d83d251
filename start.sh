#!/bin/sh
# Builds the game and opens it in MicroEmulator's phone window at 128x128.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=target/classes:$(cat target/classpath.txt)
java -cp "$CP" org.microemu.app.Main --resizableDevice 128 128 FutureTaxi_N40
