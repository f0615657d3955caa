#!/bin/bash
# Throwaway TLS certificate for the local Drive stand-in server (tests only): $1/drive.jks holds the
# key the server uses, $1/drive-trust.jks the certificate the test JVM trusts. Password: changeit.
set -e
cd "${1:-target}"
rm -f drive.jks drive-trust.jks drive.cer
keytool -genkeypair -keystore drive.jks -storepass changeit -alias drive -keyalg RSA -validity 3650 \
    -dname CN=www.googleapis.com -ext SAN=dns:www.googleapis.com
keytool -exportcert -keystore drive.jks -storepass changeit -alias drive -file drive.cer
keytool -importcert -noprompt -keystore drive-trust.jks -storepass changeit -alias drive -file drive.cer
