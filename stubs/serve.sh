#!/usr/bin/env bash
# Runs a command while the ad servers' stand-in answers: a static file server (Python's http.server)
# on port 80 of this machine serving a copy of stubs/server in target/server (tests may change the
# copy; AD_CONFIG=<file> serves that file as the ad config). The JVM maps the servers' names to this
# machine through stubs/hosts (-Djdk.net.hosts.file, set in the pom).
set -u
cd "$(dirname "$0")/.."
mkdir -p target
rm -rf target/server
cp -r stubs/server target/server
[ -n "${AD_CONFIG:-}" ] && cp "$AD_CONFIG" target/server/adXml.mobi
python3 -m http.server 80 --bind 127.0.0.1 --directory target/server >target/stand-in.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 50); do
	curl -s -o /dev/null http://127.0.0.1/ && break
	sleep 0.1
done
"$@"
