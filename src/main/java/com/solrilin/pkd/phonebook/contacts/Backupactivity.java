package com.solrilin.pkd.phonebook.contacts;

import androidx.appcompat.app.AppCompatActivity;

public class Backupactivity extends AppCompatActivity {
}
