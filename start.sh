#!/usr/bin/env bash
# Builds the game, starts the scoreboard stand-in and opens the game in the emulator window.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package
port=${SCOREBOARD_PORT:-8099}
java stubs/ScoreboardServer.java "$port" stubs/scoreboard.txt &
trap "kill $!" EXIT
jar=${M2_REPO:-$HOME/.m2/repository}/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "$jar:target/classes" \
	org.microemu.app.Main --resizableDevice 128 160 GMIDlet
