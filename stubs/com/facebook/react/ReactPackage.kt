/*
 * Stand-in for React Native's ReactPackage (React Native cannot run on the JVM): a package of native
 * modules that autolinking lists.
 */
package com.facebook.react

interface ReactPackage
