package com.example.yuewuyou;

import android.app.Activity;

// Compile skeleton: its issue replaces this file with the real class.
public class AgreementActivity extends Activity {
}
