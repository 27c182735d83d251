#!/bin/sh
# Builds the game and opens it in MicroEmulator's phone window at 128x128, with the score-server
# stand-in on this machine (port SCORE_PORT, 8765 unless set). "./start.sh server" starts the
# stand-in alone.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=target/classes:$(cat target/classpath.txt)
PORT=${SCORE_PORT:-8765}
if [ "$1" = server ]; then
    exec java -cp "$CP" scoreserver.ScoreServer "$PORT"
fi
java -cp "$CP" scoreserver.ScoreServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CP" org.microemu.app.Main --resizableDevice 128 128 FutureTaxi_N40
