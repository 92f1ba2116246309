#!/usr/bin/env bash
# Runs a command while the ad servers' stand-in answers: a static file server (Python's http.server)
# on port 80 of this machine serving stubs/server. The JVM maps the servers' names to this machine
# through stubs/hosts (-Djdk.net.hosts.file, set in the pom).
set -u
cd "$(dirname "$0")/.."
mkdir -p target
python3 -m http.server 80 --bind 127.0.0.1 --directory stubs/server >target/stand-in.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 50); do
	curl -s -o /dev/null http://127.0.0.1/ && break
	sleep 0.1
done
"$@"
