package com.torravel.foreign.girth.model

/** The server's answer to setting up girth goals; nothing of it is read. */
class GirthUploadModel
