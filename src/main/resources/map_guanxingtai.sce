# stage 0, the tutorial: flat ground, a trap, a low wall, a one-way platform, one weak enemy
M 50 20
S 0 18 50 2
S 22 17 2 1
P 28 15 6
O 3 17 1
O 14 17 88
O 30 14 4
O 35 17 57
O 40 17 25
O 45 17 57
O 48 17 2
