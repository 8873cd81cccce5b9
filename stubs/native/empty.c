/* Stand-in for the KTPlay native libraries: empty, so that SanXiao1031 can load them. */
