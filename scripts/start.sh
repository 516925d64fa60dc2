#!/usr/bin/env bash
# Starts the app as a device would (see README): builds, then runs DeviceSession, which reads
# tap/type/back/wait/screen/quit commands from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -Dskweb.account="${SKWEB_ACCOUNT:-user@mail.example|Stand-in User}" \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.lorlelix.skweb.DeviceSession
